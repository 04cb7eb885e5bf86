/*
 * Drives the listening notification from start to end. A started track makes ListeningNotification
 * start ListeningNotifyService; the test builds that service from the recorded start intent and
 * runs its start command, then reads the notification's laid-out views. Buttons are pressed by
 * sending the broadcast PendingIntent they hold, covering pause, skip and opening the app. Each
 * later service start must be handed over by hand with startCommand, because nothing in the test
 * delivers it. When the list ends, the notification is gone and the service is stopped.
 */
package com.pelraria.busniess.listening.receiver;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.busniess.listening.ListeningTests;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.player.ListeningNotification;
import com.pelraria.busniess.listening.service.ListeningNotifyService;
import com.pelraria.yuezou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ListeningNotifyActionReceiverTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        ListeningTests.start();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The shown notification's content, laid out. */
    private View shown() {
        Notification notification = shadowOf(notifications).getNotification(301);
        // Inflates the RemoteViews into real views so that icons and texts can be read. The
        // notification is fetched again on each call, so later calls see it as it then stands.
        return notification.contentView.apply(app, null);
    }

    private static int image(View content, int id) {
        // Returns the resource id that the image view's drawable was built from, for comparison
        // with drawable ids.
        return shadowOf(((ImageView) content.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Presses a button of the notification: sends its broadcast. */
    private void press(String action) throws Exception {
        // FLAG_NO_CREATE returns only a PendingIntent already registered for this action with
        // request code 0, and send() fires the broadcast as a tap would. The short idle lets the
        // receiver's work on the main looper run.
        PendingIntent.getBroadcast(app, 0, new Intent(action), PendingIntent.FLAG_NO_CREATE).send();
        ListeningTests.idle(10);
    }

    @Test
    public void showsWhilePlayingAndItsButtonsPauseSkipAndOpenTheAppAndItEndsWithTheList() throws Exception {
        ListeningTests.play(ListeningTests.album("1001", 2), 0);
        // What a list row sends once it started a track.
        ListeningNotification.getInstance().sendActionWithState("action_start_click", true);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ListeningNotifyService.class.getName(), start.getComponent().getClassName());
        ServiceController<ListeningNotifyService> service =
                Robolectric.buildService(ListeningNotifyService.class, start).create().startCommand(0, 1);
        ListeningTests.idle(10);
        View content = shown();
        assertEquals(R.drawable.q9, image(content, R.id.ji));
        assertEquals(R.drawable.q7, image(content, R.id.jg));

        press("action_notification_start_click");
        assertEquals(4, AudioPlayer.getInstance().getState());
        assertEquals(R.drawable.qb, image(shown(), R.id.ji));

        press("action_notification_next_click");
        waitFor(() -> AudioPlayer.getInstance().getState() == 3);
        assertEquals(1, AudioPlayer.getInstance().getIndex());
        // The new track starts the service again (the system hands it the new start).
        assertEquals(ListeningNotifyService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.startCommand(0, 2);
        assertEquals("睡前故事 第2集", ((TextView) shown().findViewById(R.id.yw)).getText().toString());
        assertEquals(R.drawable.q8, image(shown(), R.id.jg));

        // A tap with the main screen closed starts the app on its listening tab (17).
        press("key_to_audio_detail");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        assertEquals(17, launch.getIntExtra("intent_tag", 0));

        // Idling one full track length (DURATION_MS, 60000 ms) lets the second and last track of
        // the list run out.
        ListeningTests.idle(ListeningTests.DURATION_MS);
        assertNull(shadowOf(notifications).getNotification(301));
        assertEquals(ListeningNotifyService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
