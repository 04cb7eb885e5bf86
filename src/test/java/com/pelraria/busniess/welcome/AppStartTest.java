/*
 * Starts the app with StartApp as the application class and checks what its startup leaves behind:
 * the global context, an initialised Fresco, NetChangeReceiver and CustomAppInstalledReceiver
 * registered on the application, and a ready IJK player library.
 */
package com.pelraria.busniess.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelraria.business.AppContext;
import com.pelraria.business.ijk.loader.IjkSoLoader;
import com.pelraria.common.receiver.CustomAppInstalledReceiver;
import com.pelraria.common.receiver.NetChangeReceiver;
import com.pelraria.testing.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class)
public class AppStartTest {

    @Test
    public void theApplicationRunsTheAppInitializer() {
        // Robolectric creates StartApp before the test method runs, so every check reads state
        // that startup already set.
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof StartApp);
        assertEquals(app, AppContext.getContext());
        assertTrue(Fresco.hasBeenInitialized());
        List<Class<?>> receivers = new ArrayList<>();
        // Receivers are compared by class, because the test holds no reference to the instances
        // that startup registered.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            receivers.add(wrapper.getBroadcastReceiver().getClass());
        }
        assertTrue(receivers.contains(NetChangeReceiver.class));
        assertTrue(receivers.contains(CustomAppInstalledReceiver.class));
        // The SDK start fetches the IJK player library.
        StartApp.await(IjkSoLoader::isSoReady);
    }
}
