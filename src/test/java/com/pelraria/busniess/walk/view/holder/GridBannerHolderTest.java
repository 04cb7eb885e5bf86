/*
 * Tests the banner grid holder and the float banner on the walk page. Banner lists are set on the
 * WalkManager singleton, the holder is bound, and the first cell of each list is tapped. Each tap
 * must start a page: the grid puts its URL in the url extra, while an entry with open_style 2 puts
 * it in the intent's data. The float banner depends on the walk page's data, so it is checked
 * after loadData.
 */
package com.pelraria.busniess.walk.view.holder;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.busniess.walk.manager.WalkDataManager;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.FloatWindowView;
import com.pelraria.busniess.walk.view.bean.BaseWalkBean;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridBannerHolderTest {

    @Test
    public void theBannerGridListAndFloatBannerOpenTheirPages() throws Exception {
        WalkTests.start();
        String base = System.getProperty("yuezou.server");
        // Two grid entries, each with a title, a target URL and an id. The first one must appear
        // in the first cell.
        WalkManager.getInstance().setQuadrangleBanners(new JSONArray()
                .put(new JSONObject().put("title", "签到有礼").put("jump_url", base + "/h5/sign").put("mer_id", "g1"))
                .put(new JSONObject().put("title", "幸运抽奖").put("jump_url", base + "/h5/draw").put("mer_id", "g2")));
        // A single big image whose open_style is "2", with a URL outside the test server.
        WalkManager.getInstance().setMyPageBigImages(new JSONArray()
                .put(new JSONObject().put("jump_url", "https://example.com/outside").put("open_style", "2")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        GridBannerHolder holder = GridBannerHolder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        // The bean is empty, yet the first cell must show the title set on WalkManager above.
        holder.bind(activity, new BaseWalkBean());
        View cell = bindFirst(holder.itemView.findViewById(R.id.rd));
        assertEquals("签到有礼", ((TextView) cell.findViewById(R.id.a2z)).getText().toString());
        TestSupport.tap(cell);
        assertEquals(base + "/h5/sign", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        RecyclerView list = holder.itemView.findViewById(R.id.re);
        assertEquals(1, list.getAdapter().getItemCount());
        TestSupport.tap(bindFirst(list));
        // Unlike the grid, this entry's URL is carried as the intent's data, not as a url extra.
        assertEquals("https://example.com/outside",
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // The float banner comes with the walk page's data.
        boolean[] loaded = {false};
        WalkDataManager.getInstance().loadData(activity, new WalkDataManager.OnWalkDataListener() {
            @Override
            public void onWalkDataLoaded(List<BaseWalkBean> adapterData) {
                loaded[0] = true;
            }

            @Override
            public void onWalkRefreshFinished() {
            }

            @Override
            public void onLuckyReward(int luckyReward, String type) {
            }

            @Override
            public void onWalkDataFailed() {
            }
        }, "null");
        // Waits for loaded, which only onWalkDataLoaded sets.
        waitFor(() -> loaded[0]);
        FloatWindowView floatBanner = new FloatWindowView(activity);
        assertEquals(View.VISIBLE, floatBanner.getVisibility());
        TestSupport.tap(floatBanner);
        // The test never set this URL. It comes with the walk data loaded from the server.
        assertEquals(base + "/h5/lucky_draw", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    /**
     * Builds and binds the holder for position 0 through the adapter, because these views are
     * never laid out in a window and the lists have no child views to tap. The raw Adapter type is
     * why the unchecked warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static View bindFirst(RecyclerView recycler) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder vh = adapter.createViewHolder(recycler, adapter.getItemViewType(0));
        adapter.bindViewHolder(vh, 0);
        return vh.itemView;
    }
}
