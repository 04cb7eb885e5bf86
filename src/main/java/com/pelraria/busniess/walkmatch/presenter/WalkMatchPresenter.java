/*
 * Each request goes to WalkMatchApi with a callback that either parses the returned JSON into the
 * matching bean and forwards it to the view, or forwards the failure message. The view is held for
 * the presenter's whole life, and each callback reaches it whenever it arrives.
 */
package com.pelraria.busniess.walkmatch.presenter;

import com.pelraria.business.http.AppCallBack;
import com.pelraria.busniess.walkmatch.api.WalkMatchApi;
import com.pelraria.busniess.walkmatch.bean.EnlistWalkMatchBean;
import com.pelraria.busniess.walkmatch.bean.WalkMatchBean;
import com.pelraria.busniess.walkmatch.contract.WalkMatchView;
import com.pelraria.lib.common.utils.JsonUtils;

/**
 * Loads a match type's page data and enlists through {@link WalkMatchApi}, handing the parsed
 * beans to the view.
 */
public class WalkMatchPresenter {

    private final WalkMatchView view;

    public WalkMatchPresenter(WalkMatchView view) {
        this.view = view;
    }

    /**
     * type selects the match whose page data is loaded.
     */
    public void requestMatchData(int type) {
        WalkMatchApi.queryActivity(type, new AppCallBack() {
            @Override
            public void onSuccess(String data) {
                view.onMatchDataLoaded(JsonUtils.fromJson(data, WalkMatchBean.class));
            }

            @Override
            public void onFailure(String msg) {
                view.onMatchDataFailed(msg);
            }
        });
    }

    /**
     * Enlists in the given period of the match type; success yields the enlistment timeline.
     */
    public void enlist(int type, String period) {
        WalkMatchApi.enlist(type, period, new AppCallBack() {
            @Override
            public void onSuccess(String data) {
                view.onEnlistSuccess(JsonUtils.fromJson(data, EnlistWalkMatchBean.class));
            }

            @Override
            public void onFailure(String msg) {
                view.onEnlistFailed(msg);
            }
        });
    }
}
