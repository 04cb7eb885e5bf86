package com.pelraria.busniess.mine.view.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelraria.busniess.mine.bean.MineCardData;

/**
 * A card of the mine tab. The tab binds it with the page's data, refreshes it when the page is
 * shown, tells it when the screen resumes or pauses and when it scrolls in or out of view, and
 * releases it with the page.
 */
public abstract class BaseHolder extends RecyclerView.ViewHolder {

    protected final Context context;
    protected MineCardData data;

    public BaseHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
    }

    public void bindData(MineCardData data) {
        this.data = data;
    }

    public void refresh() {
    }

    public void release() {
    }

    public void onResumeChanged(boolean onResume) {
    }

    public void onVisibleChanged(boolean visible) {
    }
}
