/*
 * Shows a two-tab pager, albums first and tracks second. The title, event ids and page contents
 * depend on the key_page_type extra: from_history selects one set, and any other value selects the
 * other. initData builds both pages, keeps them in the pages list in pager order and in pageMap
 * under the keys _Album and _Menu, and sets currentTabKey to _Album. initIndicator then links a
 * CommonNavigator tab strip to the ViewPager. currentTabKey is the shared state: onResume and
 * onPause touch only the page it names, and selectPage moves it when the pager changes page.
 * onDestroy destroys every page.
 */
package com.pelraria.busniess.listening.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.business.report.EventTracker;
import com.pelraria.busniess.listening.view.list.AlbumListView;
import com.pelraria.busniess.listening.view.list.TrackListView;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.busniess.main.view.tab.BaseTabPage;
import com.pelraria.common.adapter.HomePagerAdapter;
import com.pelraria.common.view.magicindicator.IndicatorPagerBinder;
import com.pelraria.common.view.magicindicator.MagicIndicator;
import com.pelraria.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.pelraria.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.pelraria.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import com.pelraria.common.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.pelraria.common.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.pelraria.common.view.magicindicator.buildins.commonnavigator.titles.ScalePagerTitleView;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.DimenUtils;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description 最近浏览/最近播放
 */

public class ListenHistoryActivity extends BaseActivity{

    /**
     * Logged-in users go straight to this screen. Otherwise login_from is set to 23 on a non-null
     * bundle and login starts with that bundle.
     */
    public static void launch(Context context, Bundle bundle) {
        if (AppInfo.isLoggedIn()) {
            ActivityLauncher.start(context, ListenHistoryActivity.class, bundle);
        } else {
            if (bundle != null) {
                bundle.putInt("login_from", 23);
            }

            LoginHelper.getInstance(context).startLogin(context, bundle);
        }
    }

    private TitleBar titleBar;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    private ArrayList<BaseTabPage> pages = new ArrayList<>();
    private HashMap<String, BaseTabPage> pageMap = new HashMap<>();
    private List<String> tabTitles = new ArrayList<>();
    private HomePagerAdapter pagerAdapter;
    private CommonNavigator navigator;
    /**
     * pageMap key of the page currently shown. It is null before initData sets it; the containsKey
     * checks then fail, so no page gets a lifecycle call.
     */
    private String currentTabKey;

    /**
     * The default is overwritten whenever an Intent exists. An Intent without key_page_type
     * therefore leaves this null, which picks the non-history branch at every check, because each
     * check calls equals on the literal.
     */
    private String pageType = "from_history";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a9);
        initViews();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The current page is resumed with false here, whereas selectPage passes true when a tab
        // becomes current.
        if (pageMap.containsKey(currentTabKey)) {
            pageMap.get(currentTabKey).onPageResume(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pageMap.containsKey(currentTabKey)) {
            pageMap.get(currentTabKey).onPagePause(false);
        }
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.xu);
        indicator = (MagicIndicator) findViewById(R.id.pb);
        viewPager = (ViewPager) findViewById(R.id.a5l);

        titleBar.setDividerVisible(true);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
    }

    private void initData() {

        Intent intent = getIntent();
        if(intent != null){
            pageType = intent.getStringExtra("key_page_type");
        }
        if("from_history".equals(pageType)){
            titleBar.setTitelText(ResourceUtils.getString(R.string.g8));
        }else{
            titleBar.setTitelText(ResourceUtils.getString(R.string.rg));
        }

        // Titles are added in page order, so index 0 is the album tab and index 1 the track tab.
        // The adapter and the navigator both rely on this alignment.
        tabTitles.add(ResourceUtils.getString(R.string.bu));
        tabTitles.add(ResourceUtils.getString(R.string.rd));

        AlbumListView albumPage = new AlbumListView(this, pageType);
        pages.add(albumPage);
        pageMap.put("_Album", albumPage);

        TrackListView trackPage = new TrackListView(this, pageType);
        this.pages.add(trackPage);
        this.pageMap.put("_Menu", trackPage);

        pagerAdapter = new HomePagerAdapter(this.pages, this.tabTitles);
        viewPager.setAdapter(pagerAdapter);
        // Set to _Album because the ViewPager starts on item 0, which is the album page added
        // first.
        this.currentTabKey = "_Album";

        //指示器
        initIndicator();

        if("from_history".equals(pageType)) {
            reportEvent("2900010", "page", "", "show");
        }else{
            reportEvent("2900013", "page", "", "show");
        }
    }

    private void initIndicator() {

        // Reports a click event for tab 1 once at startup. Later selections are reported from
        // onPageSelected.
        onTabClicked(0);

        navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ScalePagerTitleView simplePagerTitleView = new ScalePagerTitleView(ListenHistoryActivity.this);
                simplePagerTitleView.setText(tabTitles.get(index));

                simplePagerTitleView.setSelectedSize(DensityUtils.dpToPx(15.0F));
                simplePagerTitleView.setNormalSize(DensityUtils.dpToPx(12.0F));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.de));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.dc));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);

                indicator.setLineHeight(DimenUtils.dip2px(context, 2));
                indicator.setLineWidth(DimenUtils.dip2px(context, 23));
                indicator.setRoundRadius(DimenUtils.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                indicator.setColors(getResources().getColor(R.color.df));
                return indicator;
            }
        });
        ListenHistoryActivity.this.indicator.setNavigator(navigator);
        // Besides linking the indicator to the pager, onPageSelected pauses the old page, resumes
        // the new one and reports the selected tab.
        IndicatorPagerBinder.bind(indicator, viewPager, new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
                onTabClicked(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    private void onTabClicked(int index) {
        // The event id depends on pageType, and the value is the 1-based tab number. For example,
        // selecting position 1 on the history screen reports 2900011 with "2".
        String id = "from_history".equals(pageType) ? "2900011" : "2900014";
        reportEvent(id, "entry", "" + (index + 1), "click");
    }

    /**
     * Pauses the page under the old key, then scans pageMap for the entry whose value is the same
     * object as pages[position] (an identity comparison), makes that key current and resumes the
     * page with true. With pages [album, track] and position 1, _Album is paused and _Menu becomes
     * current.
     */
    private void selectPage(int position) {
        BaseTabPage currentPage = this.pages.get(position);
        if (this.pageMap.containsKey(this.currentTabKey)) {
            this.pageMap.get(this.currentTabKey).onPagePause(false);
        }

        Iterator<Map.Entry<String, BaseTabPage>> iter = this.pageMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, BaseTabPage> entry = iter.next();
            String key = entry.getKey();
            BaseTabPage val = entry.getValue();
            if (currentPage == val) {
                this.currentTabKey = key;
                val.onPageResume(true);
                break;
            }
        }
    }

    /**
     * The third and fourth tracker arguments are always empty strings; eventVal1 goes in the fifth
     * slot and eventVal3 in the sixth.
     */
    private void reportEvent(String id, String eventName, String eventVal1, String eventVal3) {
        EventTracker.track(id, eventName, "", "", eventVal1, eventVal3);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every page is destroyed, not only the current one.
        for (BaseTabPage myTabPage : pages){
            myTabPage.onPageDestroy();
        }
    }
}
