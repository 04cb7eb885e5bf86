/*
 * Checks the guide that helps keep playback running in the background. From the album page, once a
 * listen count is stored, the confirm button of a dialog opens ExerciseAuthorityActivity with
 * from_type_key 1, and its two buttons open the device maker's auto-start and battery screens. For
 * a maker with no known screens, the first button opens the app's system settings page, the second
 * shows a toast, and the help button opens a page carrying the help address.
 */
package com.pelraria.busniess.listening.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.listening.ListeningTests;
import com.pelraria.yuezou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExerciseAuthorityActivityTest {

    @Before
    public void setUp() {
        ListeningTests.start();
    }

    private static ExerciseAuthorityActivity openGuide(Intent started) {
        return Robolectric.buildActivity(ExerciseAuthorityActivity.class, started).setup().get();
    }

    private static void click(ExerciseAuthorityActivity guide, int id) {
        ListeningTests.idle(600);
        guide.findViewById(id).performClick();
    }

    @Test
    public void guideFromTheAlbumPageOpensTheMakersAutoStartScreen() {
        // Build.BRAND is overwritten by reflection so that the guide picks this maker's screens.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "samsung");
        // With a stored listen count of 2, the album page shows a dialog right after setup, and
        // its confirm button leads to the guide.
        SpStorage.putInt("key_listening_listen_count", 2);
        Intent album = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("key_album_id", "1001");
        AlbumActivity page = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.core_ui_dialog_confirm).performClick();
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(ExerciseAuthorityActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("from_type_key", 0));

        ExerciseAuthorityActivity guide = openGuide(started);
        assertTrue(((TextView) guide.findViewById(R.id.a30)).getText().toString().startsWith("为保证悦走在后台持续播放"));
        click(guide, R.id.z5);
        // The maker's screen is started through the application context, not the guide, so it is
        // read from the application's shadow.
        Intent vendor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.samsung.android.sm.ui.ram.AutoRunActivity", vendor.getComponent().getClassName());
        click(guide, R.id.z6);
        assertEquals("com.samsung.android.sm.ui.battery.BatteryActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownMakerGetsTheAppSettingsPageNoOtherScreenAndTheHelpPage() {
        ExerciseAuthorityActivity guide = openGuide(new Intent(RuntimeEnvironment.getApplication(),
                ExerciseAuthorityActivity.class));
        click(guide, R.id.z5);
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent carries the app's own package as a package: URI.
        assertEquals("package:com.pelraria.yuezou", settings.getDataString());
        click(guide, R.id.z6);
        assertEquals("暂不支持你的手机快速跳转,请自行设置", ShadowToast.getTextOfLatestToast());
        click(guide, R.id.a0e);
        // The help page is started from the guide activity itself, with the help address in its
        // url extra.
        assertEquals(ApiUrls.authorityHelpUrl, shadowOf(guide).getNextStartedActivity().getStringExtra("url"));
    }
}
