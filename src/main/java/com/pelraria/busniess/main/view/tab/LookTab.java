package com.pelraria.busniess.main.view.tab;

import android.support.v4.app.FragmentActivity;

import com.pelraria.business.ApiUrls;
import com.pelraria.busniess.hometab.HomeActivityFragment;

/**
 * The "look" (short video) tab of the "kankan" channel: its web page, made on first show.
 */
public class LookTab extends BaseTabPage {

    private final FragmentActivity activity;
    private HomeActivityFragment page;

    public LookTab(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onPageShow(boolean viewHasChanged) {
        super.onPageShow(viewHasChanged);
        if (page == null) {
            page = HomeActivityFragment.create(activity, pageUrl());
            addView(page);
        }
        page.onShow();
        if (viewHasChanged) {
            page.onSelected();
        }
    }

    @Override
    public void onPageHide(boolean viewHasChanged) {
        super.onPageHide(viewHasChanged);
        if (page != null) {
            page.onHide();
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        if (page != null) {
            page.onDestroy();
        }
    }

    /** The web page the tab shows. */
    protected String pageUrl() {
        return ApiUrls.lookUrl;
    }

    /** Tapping the selected tab again reloads the page. */
    public void refresh() {
        if (page != null) {
            page.refresh();
        }
    }
}
