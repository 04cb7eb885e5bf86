package com.pelraria.busniess.walk.view.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelraria.busniess.walk.view.bean.BaseWalkBean;

/**
 * A module row of the walk page. bind keeps the context; the lifecycle hooks do nothing unless a
 * module needs them.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void bind(Context context, BaseWalkBean bean) {
        this.context = context;
    }

    /** The page is shown: start following the step count. */
    public void registerStepListener() {
    }

    /** The page is hidden: stop following the step count. */
    public void unregisterStepListener() {
    }

    public void onRecycle() {
    }

    public void onDestroy() {
    }
}
