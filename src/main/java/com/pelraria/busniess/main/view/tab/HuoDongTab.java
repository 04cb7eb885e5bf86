package com.pelraria.busniess.main.view.tab;

import android.support.v4.app.FragmentActivity;

import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.walk.view.bean.Banner;

import java.util.Observable;
import java.util.Observer;

/**
 * The activity ("huodong") tab: the web page of the home-tab banner of the polling config, made on
 * first show. Tapping the tab again (event 52) reloads it.
 */
public class HuoDongTab extends LookTab implements Observer {

    private final Banner banner;

    public HuoDongTab(FragmentActivity activity, Banner banner) {
        super(activity);
        this.banner = banner;
        AppObservable.getInstance().addObserver(this);
    }

    @Override
    protected String pageUrl() {
        return banner.getJump_url();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        AppObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AppEvent && ((AppEvent) data).getType() == 52) {
            refresh();
        }
    }
}
