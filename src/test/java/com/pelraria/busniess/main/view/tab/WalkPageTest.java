/*
 * Checks that WalkPage replaces its placeholder rows with the four modules from the server,
 * showing the server's 4000 steps and the stats derived from them. WalkTests.start prepares the
 * environment and token, and the page is built directly in a FragmentActivity.
 */
package com.pelraria.busniess.main.view.tab;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WalkPageTest {

    @Test
    public void theTabListsTheServersModulesWithTheStepsAndStats() {
        WalkTests.start();
        // Sets the account's step count on the server before the page asks for it.
        BackendServer.STORE.walk.of(WalkTests.TOKEN).steps = 4000;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WalkPage page = new WalkPage(activity);
        activity.setContentView(page);
        RecyclerView list = page.findViewById(R.id.rd);

        // The three placeholders give way to the server's four modules.
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        // Waits until the first row is laid out with the step count.
        waitFor(() -> list.getChildCount() >= 2
                && "4000".contentEquals(((TextView) list.getChildAt(0).findViewById(R.id.a2j)).getText()));
        View stats = list.getChildAt(1);
        // The second row holds the three stat values derived from 4000 steps.
        assertEquals("2.80", ((TextView) stats.findViewById(R.id.zr)).getText().toString());
        assertEquals("160", ((TextView) stats.findViewById(R.id.a48)).getText().toString());
        assertEquals("40", ((TextView) stats.findViewById(R.id.a46)).getText().toString());
        // The third item uses view type 2.
        assertEquals(2, list.getAdapter().getItemViewType(2));
        // R.id.sl stays hidden once the modules are loaded.
        assertEquals(View.GONE, page.findViewById(R.id.sl).getVisibility());
    }
}
