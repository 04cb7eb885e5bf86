/*
 * Drives the sleep home screen against the backend store. One test goes to sleep through the music
 * screen, wakes after a five-hour night set by hand, and doubles the reward with a video. The
 * other collects star bubbles that are stored before the screen opens. Activities are paused,
 * resumed and destroyed by hand, so the home goes through a real resume when the music screen
 * closes.
 */
package com.pelraria.busniess.sleep.view.activity;

import static com.pelraria.busniess.sleep.SleepTests.sleeper;
import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.busniess.sleep.SleepTests;
import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.SleepBook;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SleepHomeActivityTest {

    private Store.Account account;
    private ActivityController<SleepHomeActivity> homeController;
    private SleepHomeActivity home;

    @Before
    public void setUp() {
        // Logs in the walk tests' account, with long shadow music and Fresco set up.
        account = SleepTests.start();
        WalkTests.startAds();
    }

    private void openHome() {
        homeController = Robolectric.buildActivity(SleepHomeActivity.class).setup();
        home = homeController.get();
    }

    private String text(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void goingToSleepAndWakingUpAreRecordedAndTheRewardIsDoubledWithAVideo() {
        openHome();
        waitFor(() -> "清醒中".equals(text(R.id.a2d)));
        ImageView report = home.findViewById(R.id.lh);
        // The report button's icon depends on the time of day, so the expected drawable is chosen
        // with the same night check.
        assertEquals(DateUtils.isNightTime() ? R.drawable.tr : R.drawable.tk,
                shadowOf(report.getDrawable()).getCreatedFromResId());
        TestSupport.tap(home.findViewById(R.id.oj));
        // Tapping oj asks to start the music screen, and the recorded intent is used to build that
        // activity here.
        Intent intent = shadowOf(home).getNextStartedActivity();
        homeController.pause();
        ActivityController<SleepMusicActivity> musicController =
                Robolectric.buildActivity(SleepMusicActivity.class, intent).setup();
        SleepMusicActivity music = musicController.get();
        TextView count = music.findViewById(R.id.v1);
        assertEquals("3", count.getText().toString());
        // Three seconds of looper time run out the "3" countdown. After that the button reads 起床
        // and the backend has a start time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView sleepButton = music.findViewById(R.id.sleep_music_sleep);
        waitFor(() -> "起床".contentEquals(sleepButton.getText()));
        assertTrue(sleeper().asleepSince > 0);
        waitFor(() -> "睡眠中".equals(text(R.id.a2d)));
        View bubble = home.findViewById(R.id.u0);
        assertEquals("生成中", ((TextView) bubble.findViewById(R.id.a2g)).getText().toString());
        TestSupport.tap(bubble);
        assertEquals("睡觉时不能收取星星", ShadowToast.getTextOfLatestToast());

        // Moving the start back by 5 h 1 min (18,060,000 ms) makes the night just over five hours
        // long when the button is tapped below.
        sleeper().asleepSince -= 5 * 3600 * 1000L + 60000L;
        TestSupport.tap(sleepButton);
        assertTrue(music.isFinishing());
        musicController.pause().stop().destroy();
        // After the home resumes, the wake-up reward dialog appears, one night is stored and 30
        // coins are paid.
        homeController.resume();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, sleeper().nights.size());
        assertEquals(30, account.getCoins());
        waitFor(() -> home.findViewById(R.id.u0).getVisibility() == View.VISIBLE);

        Dialog reward = ShadowDialog.getLatestDialog();
        // ee on the reward dialog asks for the double. After the video the balance reaches 60,
        // another 30.
        reward.findViewById(R.id.ee).performClick();
        TestSupport.watchVideo();
        waitFor(() -> account.getCoins() == 60);
    }

    @Test
    public void starBubblesAreCollectedDirectlyOrAfterAVideoOnce() {
        // The bubbles are added before the home opens, so its first load shows them.
        sleeper().bubbles.add(new SleepBook.Bubble(1, 2, 2));
        sleeper().bubbles.add(new SleepBook.Bubble(2, 1, 1));
        openHome();
        View direct = home.findViewById(R.id.u0);
        View video = home.findViewById(R.id.u2);
        waitFor(() -> video.getVisibility() == View.VISIBLE);
        // u0 is collected directly and u2 only after a video. The direct one shows 2 stars.
        assertEquals("2", ((TextView) direct.findViewById(R.id.a2g)).getText().toString());

        TestSupport.tap(direct);
        waitFor(() -> direct.getVisibility() == View.GONE);
        // Collecting it pays 20 coins and adds its 2 stars.
        assertEquals(20, account.getCoins());
        assertEquals(2, sleeper().stars);

        TestSupport.tap(video);
        // The video bubble first asks for confirmation. After the video it pays 10 more and one
        // star, giving 30 coins and 3 stars.
        ShadowDialog.getLatestDialog().findViewById(R.id.core_ui_dialog_confirm).performClick();
        TestSupport.watchVideo();
        waitFor(() -> video.getVisibility() == View.GONE);
        assertEquals(30, account.getCoins());
        assertEquals(3, sleeper().stars);
    }
}
