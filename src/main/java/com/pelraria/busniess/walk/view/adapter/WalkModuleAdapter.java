/*
 * Maps each module bean to a holder type by its module type and keeps every holder it creates, so
 * that page-level events reach them even when they are off screen. Step listening is gated twice:
 * onPageShow and onPageHide flip pageShown and register or unregister all kept holders, while
 * attach registers only when the page is shown and detach always unregisters. release unregisters
 * and destroys every kept holder and then forgets them.
 */
package com.pelraria.busniess.walk.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelraria.busniess.walk.view.bean.BaseWalkBean;
import com.pelraria.busniess.walk.view.holder.BaseHolder;
import com.pelraria.busniess.walk.view.holder.GridBannerHolder;
import com.pelraria.busniess.walk.view.holder.SingleBannerHolder;
import com.pelraria.busniess.walk.view.holder.WalkDashboardHolder;
import com.pelraria.busniess.walk.view.holder.WalkStatsHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The walk page's modules, one holder per module type: "step" the dashboard, "today_data" the
 * stats, "walk_banner" the banner grid and list, anything else the bottom banner. Holders follow
 * the page: shown ones listen to the step count, and all are destroyed with the page.
 */
public class WalkModuleAdapter extends RecyclerView.Adapter<BaseHolder> {

    private static final int TYPE_STEP = 0;
    private static final int TYPE_TODAY = 1;
    private static final int TYPE_BANNER = 2;
    private static final int TYPE_BOTTOM_BANNER = 3;

    private final Activity activity;
    /**
     * Taken as given by the constructor and may be null there; getItemCount copes with that, but
     * getItemViewType and onBindViewHolder expect a list.
     */
    private List<BaseWalkBean> data;
    /**
     * Grows with every onCreateViewHolder and is emptied only by release.
     */
    private final List<BaseHolder> holders = new ArrayList<>();
    private boolean pageShown;

    public WalkModuleAdapter(Activity activity, List<BaseWalkBean> data) {
        this.activity = activity;
        this.data = data;
    }

    public void setData(List<BaseWalkBean> list) {
        // A copy, so later edits to the caller's list cannot change items behind
        // notifyDataSetChanged; null becomes an empty list.
        data = list == null ? new ArrayList<BaseWalkBean>() : new ArrayList<>(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Comparing on the literals means a null module type falls through to the bottom banner.
        String type = data.get(position).getModuleType();
        if ("step".equals(type)) {
            return TYPE_STEP;
        } else if ("today_data".equals(type)) {
            return TYPE_TODAY;
        } else if ("walk_banner".equals(type)) {
            return TYPE_BANNER;
        }
        return TYPE_BOTTOM_BANNER;
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        BaseHolder holder;
        switch (viewType) {
            case TYPE_STEP:
                holder = WalkDashboardHolder.create(inflater, parent);
                break;
            case TYPE_TODAY:
                holder = WalkStatsHolder.create(inflater, parent);
                break;
            case TYPE_BANNER:
                holder = GridBannerHolder.create(inflater, parent);
                break;
            default:
                holder = SingleBannerHolder.create(inflater, parent);
                break;
        }
        // Recorded here so that onPageShow, onPageHide and release can reach holders that
        // RecyclerView no longer shows.
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(activity, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onViewAttachedToWindow(BaseHolder holder) {
        // A holder attached while the page is hidden stays silent until onPageShow registers it.
        if (pageShown) {
            holder.registerStepListener();
        }
    }

    @Override
    public void onViewDetachedFromWindow(BaseHolder holder) {
        // Unregisters regardless of pageShown, so a holder scrolled away stops listening.
        holder.unregisterStepListener();
    }

    @Override
    public void onViewRecycled(BaseHolder holder) {
        holder.onRecycle();
    }

    public void onPageShow() {
        pageShown = true;
        // Covers every created holder, including detached ones, not only those on screen.
        for (BaseHolder holder : holders) {
            holder.registerStepListener();
        }
    }

    public void onPageHide() {
        pageShown = false;
        for (BaseHolder holder : holders) {
            holder.unregisterStepListener();
        }
    }

    public void release() {
        for (BaseHolder holder : holders) {
            holder.unregisterStepListener();
            holder.onDestroy();
        }
        // Cleared so that a second release cannot destroy the same holders twice.
        holders.clear();
    }
}
