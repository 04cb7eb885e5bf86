/*
 * Drives the UpdateNotifier singleton from start through 40% to 100% and reads notification 1010
 * from the shadow NotificationManager. The content RemoteViews is inflated into a FrameLayout to
 * read its texts. At 40% the notification has no content intent. At 100% it gains one, and an
 * install activity is started for the APK named by the URL given to startNotification.
 */
package com.pelraria.business.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelraria.business.R;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateNotifierTest {

    @Test
    public void progressIsPostedAndCompletionOffersTheInstall() {
        TestSupport.bootstrap();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        UpdateNotifier notifier = UpdateNotifier.getInstance();

        // The URL's last segment, "yuezou_1.2.8.apk", is what the install intent's data must end
        // with.
        notifier.startNotification(TestSupport.server() + "/assets/yuezou_1.2.8.apk");
        notifier.updateProgress(40);
        Notification notification = shadowOf(manager).getNotification(1010);
        // apply inflates the RemoteViews into real views so its TextViews can be read.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("40%", ((TextView) view.findViewById(R.id.content_view_text2)).getText().toString());
        assertEquals(app.getString(R.string.app_name),
                ((TextView) view.findViewById(R.id.content_view_text1)).getText().toString());
        // No tap action while the download is still in progress.
        assertNull(notification.contentIntent);

        notifier.updateProgress(100);
        assertNotNull(shadowOf(manager).getNotification(1010).contentIntent);
        Intent install = shadowOf(app).getNextStartedActivity();
        // The MIME type of an Android package file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("yuezou_1.2.8.apk", install.getData().getLastPathSegment());
    }
}
