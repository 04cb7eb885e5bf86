/*
 * Plays a reward video end to end. loadRewardVideo shows a loading toast, then opens the video in
 * a dialog that takes transient audio focus. After the video time has passed, the close button
 * delivers a successful reward and the focus is given back. The callback fills the reward and
 * error fields, which the asserts read once a reward has arrived. The runtime is initialised and
 * an activity is set up before the load.
 */
package android.shadow.branch.reward;

import static com.pelraria.testing.TestSupport.findText;
import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.shadow.branch.MediationBootstrap;

import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoLoaderTest {

    /**
     * Filled by the callback below; stays null until onReward fires.
     */
    private AdEvent reward;
    private RewardVideoError error;

    @Test
    public void videoWatchedToTheEndIsRewardedAndTheListeningAudioGetsItsFocusBack() {
        TestSupport.bootstrap();
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShadowAudioManager audio = shadowOf((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE));

        // A primary and a second slot name are both passed. The test checks only the outcome, not
        // which slot served.
        RewardVideoLoader.loadRewardVideo(activity, "rewardvideonormal", "rewardvideolc", new RewardCallback() {
            @Override
            public void onReward(AdEvent event) {
                reward = event;
            }

            @Override
            public void onError(RewardVideoError e) {
                error = e;
            }
        });
        // The toast is asserted right after the call, before any dialog exists, so it is shown as
        // the load starts.
        assertEquals("视频加载中，请稍候…", ShadowToast.getTextOfLatestToast());
        // The video plays inside a dialog; by the time it shows, the focus request checked next
        // has been made.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The video holds the audio focus, so the listening audio pauses.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audio.getLastAudioFocusRequest().durationHint);

        // Advances 16 s of looper time so the video has played through before the close button is
        // pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        Dialog video = ShadowDialog.getLatestDialog();
        // findText finds the view carrying the close label in the dialog's window, and clicking it
        // leads to onReward.
        findText(video.getWindow().getDecorView(), "关闭").performClick();
        waitFor(() -> reward != null);

        assertTrue(reward.isSuccess());
        // No error was reported alongside the reward.
        assertFalse(error != null);
        // A focus listener was abandoned, so the audio focus was handed back and the paused audio
        // can resume.
        assertNotNull(audio.getLastAbandonedAudioFocusListener());
    }
}
