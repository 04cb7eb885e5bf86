package com.pelraria.busniess.main.view.tab;

import android.support.v4.app.FragmentActivity;

import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.hometab.HomeActivityFragment;
import com.pelraria.busniess.walk.view.bean.Banner;

import java.util.Observable;
import java.util.Observer;

/**
 * The activity ("huodong") tab: the web page of the home-tab banner of the polling config, made on
 * first show. Tapping the tab again (event 52) reloads it.
 */
public class HuoDongTab extends BaseTabPage implements Observer {

    private final FragmentActivity activity;
    private final Banner banner;
    private HomeActivityFragment page;

    public HuoDongTab(FragmentActivity activity, Banner banner) {
        super(activity);
        this.activity = activity;
        this.banner = banner;
        AppObservable.getInstance().addObserver(this);
    }

    @Override
    public void onPageShow(boolean viewHasChanged) {
        super.onPageShow(viewHasChanged);
        if (page == null) {
            page = HomeActivityFragment.create(activity, banner.getJump_url());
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
        AppObservable.getInstance().deleteObserver(this);
        if (page != null) {
            page.onDestroy();
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AppEvent && ((AppEvent) data).getType() == 52 && page != null) {
            page.refresh();
        }
    }
}
