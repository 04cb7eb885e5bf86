/*
 * Runs under StartApp with the LauncherWidgets shadow in place of the AppWidgetManager shadow. The
 * first test logs in, stores two desktop tools, creates a widget and waits for the first tool and
 * zero steps. It then rotates tools with UPDATE_ALL and checks that taps start WelcomeActivity or
 * the tool's page. The second test requests a pinned widget, expects the CommonH5Activity guide,
 * then delivers the ADD callback and checks both added flags. broadcast calls onReceive directly,
 * so each broadcast is handled before the next line runs.
 */
package com.pelraria.busniess.appwidget;

import static com.pelraria.testing.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.busniess.welcome.WelcomeActivity;
import com.pelraria.testing.StartApp;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class, shadows = WalkAppWidgetProviderTest.LauncherWidgets.class)
public class WalkAppWidgetProviderTest {

    /** The launcher's part: an update for the provider goes to each of its widgets. */
    @Implements(AppWidgetManager.class)
    public static class LauncherWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Resolves the provider to its widget ids and updates each one, so getViewFor(id)
            // shows updates sent to the whole provider.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    private void broadcast(String action, boolean next) {
        // The next extra is true for the rotation broadcasts and false for the taps in these
        // tests.
        new WalkAppWidgetProvider().onReceive(app, new Intent(app, WalkAppWidgetProvider.class)
                .setAction(action).putExtra("key_next_data", next));
    }

    @Test
    public void widgetShowsStepsAndRotatesToolsAndRoutesTaps() {
        StartApp.login("tok-widget", "8806", "组件");
        // Two tools: the first has open_style 1 and a jump_url, and the second has open_style 2
        // and no URL.
        SpStorage.putString("key_desktop_tools", "[{\"title\":\"天气\",\"times\":\"30\",\"open_style\":1,"
                + "\"jump_url\":\"http://x/weather\",\"mer_id\":\"w1\"},{\"title\":\"计算器\",\"times\":\"30\",\"open_style\":2}]");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WalkAppWidgetProvider.class, R.layout.walk_app_widget);
        // await polls until the widget shows the first tool's title.
        await(() -> "天气".equals(text(widgets.getViewFor(id), R.id.tv_widget_tool_title)));
        assertEquals("0", text(widgets.getViewFor(id), R.id.tv_widget_step));
        // The static flag is set once the widget has been created and updated.
        assertTrue(WalkAppWidgetProvider.isWidgetAdded);

        // The rotation alarm shows the next tool.
        broadcast("com.pelraria.widget.UPDATE_ALL", true);
        await(() -> "计算器".equals(text(widgets.getViewFor(id), R.id.tv_widget_tool_title)));

        // A tap on the steps opens the app on the walk tab; one on the first tool opens its page.
        broadcast("com.pelraria.widget.step.click", false);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // With two tools, a second rotation wraps back to "天气", so the next tap targets the first
        // tool.
        broadcast("com.pelraria.widget.UPDATE_ALL", true);
        await(() -> "天气".equals(text(widgets.getViewFor(id), R.id.tv_widget_tool_title)));
        broadcast("com.pelraria.widget.action.click", false);
        Intent tool = shadowOf(app).getNextStartedActivity();
        // The tag equals the tool's open_style, 1, and the URL is its jump_url.
        assertEquals(1, tool.getIntExtra("intent_tag", 0));
        assertEquals("http://x/weather", tool.getStringExtra("intent_url"));
    }

    @Test
    public void pinningOpensTheGuideAndThePlacedWidgetCountsAsAdded() {
        // Both flags are cleared so the final assertions show that the ADD callback set them.
        SpStorage.putBoolean("key_add_widget", false);
        WalkAppWidgetProvider.isWidgetAdded = false;
        shadowOf(AppWidgetManager.getInstance(app)).setRequestPinAppWidgetSupported(true);
        AppWidgetHelper.requestPinWidget(app, "3");
        assertEquals(CommonH5Activity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        StartApp.idle(1000);

        // The launcher places it and calls back with the pin request's intent.
        new WalkAppWidgetProvider().onReceive(app, new Intent(app, WalkAppWidgetProvider.class)
                .setAction("com.pelraria.widget.action.ADD").putExtra("key_add_widget_from", "3"));
        assertTrue(WalkAppWidgetProvider.isWidgetAdded);
        assertTrue(AppWidgetHelper.isWidgetAdded());
    }
}
