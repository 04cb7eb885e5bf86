/*
 * Checks that IjkSoLoader starts not ready, downloads the player library when asked, and then
 * reports ready with libijkplayer.so present under its library path.
 */
package com.pelraria.business.ijk.loader;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class IjkSoLoaderTest {

    @Before
    public void setUp() {
        TestSupport.bootstrap();
    }

    @Test
    public void downloadFetchesTheLibraryAndMarksItReady() {
        assertFalse(IjkSoLoader.isSoReady());
        final AtomicBoolean done = new AtomicBoolean();
        // Asked for while the start's own download runs, the caller hears that download's outcome.
        IjkSoLoader.downloadSo(RuntimeEnvironment.getApplication(), null);
        // This second call arrives while the first download runs; its callback must still get
        // onSuccess.
        IjkSoLoader.downloadSo(RuntimeEnvironment.getApplication(), new IjkSoLoader.IjkLoadCallback() {
            @Override
            public void onSuccess() {
                done.set(true);
            }

            @Override
            public void onFailure() {
            }
        });
        // Only onSuccess sets the flag; onFailure leaves it false, so this wait ends only on a
        // successful download.
        waitFor(done::get);

        assertTrue(IjkSoLoader.isSoReady());
        assertTrue(new File(IjkSoLoader.getLibraryPath(), "libijkplayer.so").isFile());
    }
}
