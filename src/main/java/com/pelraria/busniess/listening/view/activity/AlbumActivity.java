/*
 * Shows one album's detail screen: the album id comes from the launching Intent, an AlbumTrackView
 * is built for that id and placed in the content container, and its load callback fills in the
 * cover images, title, intro and play count. The static launch method opens the screen only for
 * logged-in users and sends everyone else to login with the same bundle. Resume, pause and destroy
 * are passed on to both the track view and the floating player view. onCreate also records a
 * browse entry and may show a permission dialog.
 */
package com.pelraria.busniess.listening.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.shadow.branch.widgets.RoundCornerImageView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.report.EventTracker;
import com.pelraria.busniess.listening.bean.AlbumBean;
import com.pelraria.busniess.listening.bean.BrowseRecordBean;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.request.PlayStatsReporter;
import com.pelraria.busniess.listening.view.FloatAudioPlayerView;
import com.pelraria.busniess.listening.view.widget.AlbumTrackView;
import com.pelraria.busniess.listening.launcher.AppLauncher;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.yuezou.R;

/**
 * @Description 专辑详情页
 */

public class AlbumActivity extends BaseActivity {

    /**
     * Logged-in users go straight to this screen. Otherwise login_from is set to 22 on the bundle,
     * if there is one, and login starts with it, so a null bundle still reaches login but carries
     * no marker.
     */
    public static void launch(Context context, Bundle bundle) {
        if (AppInfo.isLoggedIn()) {
            ActivityLauncher.start(context, AlbumActivity.class, bundle);
        } else {
            if (bundle != null) {
                bundle.putInt("login_from", 22);
            }

            LoginHelper.getInstance(context).startLogin(context, bundle);
        }
    }

    private ImageView backButton;
    private ImageView coverImage;
    private RoundCornerImageView coverRound;
    private TextView titleText;
    private TextView introText;
    private TextView playCountText;
    private FloatAudioPlayerView floatPlayer;
    private RelativeLayout contentContainer;
    private LinearLayout infoLayout;
    private AlbumTrackView albumView;
    /**
     * Read from the key_album_id extra in initAlbumView. It stays null when the extra is absent,
     * and that null then reaches both the track view and the browse record.
     */
    private String albumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        // initViews must run first, because initAlbumView adds the track view into
        // contentContainer, which initViews looks up.
        initViews();
        initAlbumView();

        EventTracker.track("2900001", "page", "", "", "", "show");

        //权限弹框
        if (SpStorage.getInt("key_listening_listen_count", 0) >= 2 && SpStorage.getBoolean("key_listening_setting_need_show", true)) {
            // Shown only when the stored listen count is at least 2 and the need-show flag is
            // still true (it defaults to true when unset). The flag is cleared right after, so
            // later launches skip the dialog unless something sets it back.
            AppLauncher.showPermissionDialog(this);
            SpStorage.putBoolean("key_listening_setting_need_show", false);
        }

        //浏览记录
        BrowseRecordBean browseRecordBean = new BrowseRecordBean();
        // albumId is already filled here because initAlbumView ran earlier in onCreate. The browse
        // time is epoch milliseconds written as a decimal string.
        browseRecordBean.setAlbum_id(albumId);
        browseRecordBean.setBrowsed_at(System.currentTimeMillis()+"");
        PlayStatsReporter.reportBrowseRecords(browseRecordBean.toJsonString());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The floating player is shown and refreshed only when an audio is loaded and the player
        // state is neither 6 nor 5. In any other case its visibility is left unchanged.
        if (AudioPlayer.getInstance().getCurrentAudio() != null && AudioPlayer.getInstance().getState() != 6
                 && AudioPlayer.getInstance().getState() != 5) {
            floatPlayer.setVisibility(View.VISIBLE);
            floatPlayer.refresh();
        }
        albumView.onResume();
        floatPlayer.resume();
        AudioPlayer.getInstance().pausedByUser = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        albumView.onPause();
        floatPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        floatPlayer.release();
        albumView.onDestroy();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.jj);
        coverImage = (ImageView) findViewById(R.id.k8);
        coverRound = (RoundCornerImageView) findViewById(R.id.ja);
        infoLayout = (LinearLayout) findViewById(R.id.of);
        titleText = (TextView) findViewById(R.id.yk);
        introText = (TextView) findViewById(R.id.yh);
        playCountText = (TextView) findViewById(R.id.yj);
        contentContainer = (RelativeLayout) findViewById(R.id.s_);
        floatPlayer = (FloatAudioPlayerView) findViewById(R.id.g2);
        floatPlayer.setCanClick(true);
        ScreenUtils.adaptStatusBar(this, findViewById(R.id.a5h));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAlbumView() {
        Intent intent = this.getIntent();
        if (intent != null) {
            this.albumId = intent.getStringExtra("key_album_id");
        }
        this.albumView = new AlbumTrackView(this, this.albumId, "2");
        this.albumView.loadAlbum(this.albumListener);
        this.contentContainer.removeAllViews();
        this.contentContainer.addView(this.albumView);
    }

    /**
     * Passed to loadAlbum. onAlbumLoaded fills the header from the bean. onError does nothing, so
     * after a failure infoLayout keeps the visibility the layout gives it.
     */
    private AlbumTrackView.AlbumLoadListener albumListener = new AlbumTrackView.AlbumLoadListener() {
        @Override
        public void onAlbumLoaded(final AlbumBean albumBean) {
            // The large cover is loaded twice: into coverImage sized to the full screen width and
            // that view's current layout height, and into coverRound without a size.
            ImageLoader.loadImageWithSize(activity, AlbumActivity.this.coverImage, ScreenUtils.getScreenWidth((Context) AlbumActivity.this.activity),
                    AlbumActivity.this.coverImage.getLayoutParams().height, albumBean.getCover_url_large());
            ImageLoader.loadImage(AlbumActivity.this, AlbumActivity.this.coverRound, albumBean.getCover_url_large());
            AlbumActivity.this.infoLayout.setVisibility(View.VISIBLE);
            AlbumActivity.this.titleText.setText(albumBean.getAlbum_title());
            AlbumActivity.this.introText.setText(albumBean.getAlbum_intro());
            AlbumActivity.this.playCountText.setText(DateUtils.formatCount(StringUtils.parseNumber(albumBean.getPlay_count())));

            // The album id fills two argument slots of the play report.
            PlayStatsReporter.reportMusicPlay("1", albumBean.getAlbum_id(), albumBean.getAlbum_id(), "null", "1", "2");
        }

        @Override
        public void onError() {
        }
    };
}
