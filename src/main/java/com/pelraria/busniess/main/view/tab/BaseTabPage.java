package com.pelraria.busniess.main.view.tab;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A page of a tabbed screen (the main tabs, the listening history pages). The host tells it when
 * it is shown, hidden and destroyed; onPageResume/onPagePause are the same as show/hide, and
 * destroy the same as onPageDestroy.
 */
public class BaseTabPage extends FrameLayout {

    private boolean userVisible;
    private long startTime;

    public BaseTabPage(Context context) {
        super(context);
    }

    public void setUserVisible(boolean isVisibleToUser) {
        userVisible = isVisibleToUser;
    }

    public void onPageShow(boolean viewHasChanged) {
        setUserVisible(true);
    }

    public void onPageHide(boolean viewHasChanged) {
        setUserVisible(false);
    }

    public void onPageResume(boolean viewHasChanged) {
        onPageShow(viewHasChanged);
    }

    public void onPagePause(boolean viewHasChanged) {
        onPageHide(viewHasChanged);
    }

    public void onPageDestroy() {
    }

    public void destroy() {
        onPageDestroy();
    }

    /** When the page was last brought to the user. */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
