package com.pelraria.busniess.walkmatch.contract;

import com.pelraria.busniess.walkmatch.bean.EnlistWalkMatchBean;
import com.pelraria.busniess.walkmatch.bean.WalkMatchBean;

/**
 * The walking match page as its presenter sees it.
 */
public interface WalkMatchView {

    void onMatchDataLoaded(WalkMatchBean bean);

    void onMatchDataFailed(String err);

    void onEnlistSuccess(EnlistWalkMatchBean bean);

    void onEnlistFailed(String err);
}
