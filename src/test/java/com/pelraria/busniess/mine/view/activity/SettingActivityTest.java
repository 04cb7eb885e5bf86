/*
 * Drives a logged-in account's settings screen through its rows in a single Robolectric test, with
 * every step sharing one activity instance, so the steps must run in order. Each effect is read
 * back from SpStorage, the recorded started activities, the cache folder on disk, the latest toast
 * or dialog, and AppInfo. The last step logs out, which finishes the activity.
 */
package com.pelraria.busniess.mine.view.activity;

import static com.pelraria.testing.StartApp.await;
import static com.pelraria.testing.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.common.reminder.ReminderJobsTest;
import com.pelraria.lib.common.utils.FileUtils;
import com.pelraria.testing.StartApp;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Taps the confirm button that the core UI dialogs share, so the dialog passed in must be the
     * one currently showing.
     */
    private static void confirm(Dialog dialog) {
        tap(dialog.findViewById(com.pelraria.business.R.id.core_ui_dialog_confirm));
    }

    @Test
    public void settingsSwitchClearCheckAndLogOut() throws Exception {
        StartApp.login("tok-set", "8802", "小红");
        // Registers a fake calendar provider under the calendar authority and grants both calendar
        // permissions, so the reminder step can write an event without a real calendar app.
        Robolectric.setupContentProvider(ReminderJobsTest.FakeCalendar.class, "com.android.calendar");
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // External storage must be mounted for FileUtils' root folder to be used, and the
        // 2048-byte file gives the displayed cache size a value other than "0M" before clearing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File cache = new File(FileUtils.getRootDir(), "bdd_invite_code");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "invite.png"))) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        StartApp.idle(100);

        // Sound: on by default, one tap turns it off.
        tap(settings.findViewById(R.id.k4));
        // The default passed is true, so reading false proves the tap actually stored the value.
        assertFalse(SpStorage.getBoolean("key_sound_on_off", true));

        // Calendar reminder: written into the calendar, then the row goes away.
        tap(settings.findViewById(R.id.jn));
        // With false as the default, the wait only ends once the tap has really stored the flag.
        await(() -> SpStorage.getBoolean("key_calendar_reminder", false));
        await(() -> settings.findViewById(R.id.s6).getVisibility() == android.view.View.GONE);

        // Shortcut switch: the notification settings, for result 1004.
        tap(settings.findViewById(R.id.l6));
        // Only the action of the intent started for a result is checked, not its request code.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(settings).getNextStartedActivityForResult().intent.getAction());

        // Clear cache after confirming.
        assertFalse("0M".equals(((TextView) settings.findViewById(R.id.z1)).getText().toString()));
        tap(settings.findViewById(R.id.s9));
        confirm(ShadowDialog.getLatestDialog());
        // The files are deleted but the folder itself remains, because list() returns an empty
        // array rather than the null it would return for a missing directory.
        assertEquals(0, cache.list().length);
        assertEquals("0M", ((TextView) settings.findViewById(R.id.z1)).getText().toString());

        // Check update: up to date, then a newer release is offered.
        tap(settings.findViewById(R.id.s8));
        await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // Publishing version code 999 makes the server offer a newer release, and the wait matches
        // the dialog whose message mentions "9.9.9", so an earlier dialog cannot satisfy it.
        BackendServer.STORE.setLatestRelease(new Store.Release(999, "9.9.9", BackendServer.start() + "/assets/none.apk", false));
        tap(settings.findViewById(R.id.s8));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(com.pelraria.business.R.id.core_ui_dialog_message))
                .getText().toString().contains("9.9.9"));
        // Dismissed so that the latest dialog the logout step confirms is its own.
        ShadowDialog.getLatestDialog().dismiss();

        // Log out after confirming.
        tap(settings.findViewById(R.id.a01));
        confirm(ShadowDialog.getLatestDialog());
        assertFalse(AppInfo.isLoggedIn());
        // Confirming logout must both clear the login state and finish the settings activity.
        assertTrue(settings.isFinishing());
    }
}
