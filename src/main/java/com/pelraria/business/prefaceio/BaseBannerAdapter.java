package com.pelraria.business.prefaceio;

import android.support.v7.widget.RecyclerView;

/**
 * Base of the adapters of paged (banner-like) lists. Subclasses create and bind their own holders
 * and call {@code super.onBindViewHolder} first, which binds nothing here.
 */
public abstract class BaseBannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
