/*
 * Checks two asset-backed helpers. FontManager returns a Typeface for each font. SoundPlayer plays
 * a sound only while key_sound_on_off is true, which the test sees through its private player
 * field: null means no MediaPlayer was set up.
 */
package com.pelraria.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.media.MediaPlayer;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FontAndSoundTest {

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        // Robolectric's MediaPlayer needs media info for each data source before it can prepare; a
        // 200 ms duration with 0 preparation delay lets any sound prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @Test
    public void fontsLoadFromAssets() {
        FontManager fonts = FontManager.getInstance();
        assertNotNull(fonts.getBahnschrift());
        assertNotNull(fonts.getBebasRegular());
        Typeface bold = fonts.getBebasBold();
        assertNotNull(bold);
    }

    @Test
    public void coinSoundPlaysOnlyWhileTheSettingIsOn() throws Exception {
        SoundPlayer sound = SoundPlayer.getInstance();
        SpStorage.putBoolean("key_sound_on_off", false);
        sound.playSound("coins");
        // With sound off, no player is even created.
        assertNull(player(sound));

        SpStorage.putBoolean("key_sound_on_off", true);
        sound.playSound("coins");
        // Preparation and start run through the main looper, so it is idled before the state
        // check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player(sound)).getState());
    }

    /**
     * Reads the private player field by reflection, since SoundPlayer exposes no getter for it.
     */
    private static MediaPlayer player(SoundPlayer sound) throws Exception {
        Field field = SoundPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        return (MediaPlayer) field.get(sound);
    }
}
