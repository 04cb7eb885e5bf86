package com.pelraria.busniess.listening;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.testing.TestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.BackendServer;
import server.MusicCatalog;
import server.Store;

/**
 * Set-up shared by the listening tests: the stand-in, a logged-in account, a fresh player (the
 * app's singletons outlive a Robolectric test) and media the shadow MediaPlayer can play.
 */
public final class ListeningTests {

    /** Every track plays for a minute under the shadow MediaPlayer. */
    public static final int DURATION_MS = 60_000;
    public static final String TOKEN = "tok-listening";

    private ListeningTests() {
    }

    /** Bootstraps the app, logs in as a new account and forgets the player's and lists' state. */
    public static Store.Account start() {
        TestSupport.bootstrap();
        for (String name : new String[]{"com.pelraria.busniess.listening.player.AudioPlayer",
                "com.pelraria.busniess.listening.player.ListeningNotification",
                "com.pelraria.busniess.listening.db.AlbumHistoryDao",
                "com.pelraria.busniess.listening.db.TrackHistoryDao",
                "com.pelraria.busniess.listening.db.HistoryDbHelper"}) {
            TestSupport.setStatic(name, "instance", null);
        }
        TestSupport.setStatic("com.pelraria.busniess.listening.view.FloatAudioPlayerView", "hasAudioPlaying", false);
        TestSupport.setStatic("com.pelraria.lib.common.utils.ClickUtils", "lastClickTime", -ClickUtils.MIN_INTERVAL_MS);
        AppObservable.getInstance().deleteObservers();
        TestSupport.initFresco();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION_MS, 0));
        Store.Account account = BackendServer.STORE.addAccount(TOKEN, "9001", "听众");
        AccountChecker.getInstance(RuntimeEnvironment.getApplication())
                .setLoginInfo(new Gson().fromJson("{\"token\":\"" + TOKEN + "\"}", LoginInfo.class));
        return account;
    }

    /** Lets the main looper run for this long (the player's ticks, the shadow player's clock). */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }

    /** The first count tracks of the stand-in's album as the app's beans, with play addresses. */
    public static List<AudioBean> album(String albumId, int count) {
        MusicCatalog.Album album = BackendServer.STORE.music.album(albumId);
        List<AudioBean> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            MusicCatalog.Track track = album.tracks.get(i);
            AudioBean bean = new AudioBean();
            bean.setTrackId(track.id);
            bean.setTitle(track.title);
            bean.setAlbumId(album.id);
            bean.setAlbumTitle(album.title);
            bean.setOrder_num(String.valueOf(track.order));
            bean.setUnlockType(BackendServer.STORE.music.lockOf(TOKEN, track));
            bean.setUrl(TestSupport.server() + "/music/file/" + track.id + ".wav");
            list.add(bean);
        }
        return list;
    }

    /** Starts the list at index through the player, as a list row does, and waits until it plays. */
    public static void play(List<AudioBean> list, int index) {
        AudioPlayer.getInstance().playList(list, index, true);
        AudioPlayer.getInstance().playCurrent();
        TestSupport.waitFor(() -> AudioPlayer.getInstance().getState() == 3);
    }
}
