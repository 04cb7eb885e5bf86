/*
 * Builds the two screen-saver lock views and the news lock view inside a bare Activity, then
 * drives their broadcasts and taps. setUp seeds the backend's default region and waits until
 * LocationHelper holds the district. It then initialises mediation and creates the host activity,
 * so a page's weather and ad loads find location and ad sources in place. adTitle reads the drawn
 * ad's title, reattach detaches and reattaches a page twice, and findWebView locates the news feed
 * inside the news view.
 */
package com.ellefen.android.ui;

import static com.pelraria.testing.TestSupport.findText;
import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.shadow.branch.MediationBootstrap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.pelraria.business.location.LocationHelper;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class LockScreenViewsTest {

    private Activity host;

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        // The weather assertion later expects "东城区" as the position, so the region must be set
        // before refresh asks the backend.
        BackendServer.STORE.setDefaultRegion(new Store.Region("北京市", "北京市", "东城区"));
        LocationHelper.getInstance().refresh();
        // Without this wait the pages could resume before the district is known and show no
        // position.
        waitFor(() -> "东城区".equals(LocationHelper.getInstance().getDistrict()));
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        host = Robolectric.setupActivity(Activity.class);
    }

    /** The title of the ad drawn into a lock screen's ad container. */
    private static String adTitle(View page) {
        FrameLayout container = page.findViewById(R.id.moke_adv_container);
        // Returns null while the container is hidden or empty, so a waitFor on the title keeps
        // polling instead of throwing.
        if (container.getVisibility() != View.VISIBLE || container.getChildCount() == 0) {
            return null;
        }
        // Expects the single drawn ad to be a DisplayContext at index 0; any other child type
        // fails the cast.
        return ((DisplayContext) container.getChildAt(0)).getTitleView().getText().toString();
    }

    @Test
    public void screenSaverShowsWeatherAndAdFollowsPowerAndUnlocks() {
        ScreenSaverView page = new ScreenSaverView(host);
        host.setContentView(page);
        // The test calls onResume itself; the ad and weather waits below depend on it.
        page.onResume();

        waitFor(() -> "广点通示例广告".equals(adTitle(page)));
        TextView place = page.findViewById(R.id.tv_weather_position);
        waitFor(() -> "东城区".contentEquals(place.getText()));
        ImageView icon = page.findViewById(R.id.iv_weather_icon);
        // getCreatedFromResId shows which resource the icon's drawable came from, so the weather
        // backend must answer with the cloudy condition for this region.
        assertEquals(R.drawable.xm_weather_cloudy, shadowOf(icon.getDrawable()).getCreatedFromResId());

        host.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // Running the main looper lets the page's receiver handle the power broadcast before the
        // label's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, findText(page, "正在充电").getVisibility());
        // Taken off the screen, put back and taken off again, it lets its power receiver go twice.
        reattach(page);

        findText(page, "点击解锁").performClick();
        assertTrue(host.isFinishing());
    }

    @Test
    public void plainScreenSaverAndNewsLockScreen() {
        ScreenSaverNormalView page = new ScreenSaverNormalView(host);
        host.setContentView(page);
        page.onResume();
        waitFor(() -> "广点通示例广告".equals(adTitle(page)));
        // The time view must have been filled with at least one child by resume.
        assertTrue(((ViewGroup) page.findViewById(R.id.moke_time_view)).getChildCount() > 0);
        reattach(page);

        BaiduLockView news = new BaiduLockView(host);
        host.setContentView(news);
        news.loadNews("1022");
        WebView feed = findWebView(news);
        // loadNews passes its source id as the source query parameter of the feed page, here
        // "1022".
        assertTrue(shadowOf(feed).getLastLoadedUrl().endsWith("/h5/lock_news.html?source=1022"));
        // The clock must read as two-digit hours and minutes, e.g. "09:05".
        assertTrue(((TextView) news.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        // Stopped, the feed pauses and stays on its page.
        shadowOf(feed).setCanGoBack(true);
        news.stopNews();
        assertTrue(shadowOf(feed).wasOnPauseCalled());
        assertEquals(0, shadowOf(feed).getGoBackInvocations());
        news.findViewById(R.id.ll_exit).performClick();
        assertTrue(host.isFinishing());
    }

    /** Takes the page off the screen, puts it back and takes it off again. */
    private void reattach(View page) {
        // Swapping in a blank View detaches the page; doing it twice exercises a second detach
        // after reattaching.
        host.setContentView(new View(host));
        host.setContentView(page);
        host.setContentView(new View(host));
        host.setContentView(page);
    }

    /**
     * Depth-first search in child order; returns the first WebView found, or null if the tree has
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
