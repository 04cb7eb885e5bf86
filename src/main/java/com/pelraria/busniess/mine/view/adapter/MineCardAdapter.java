/*
 * setData turns the data into an ordered list of card types, and each position's view type is read
 * from it. Every card is bound with the same whole MineCardData and takes what it needs. Each
 * holder the adapter creates is added to holders, which the tab walks to refresh, pause and
 * release cards. Attach and detach are passed to the holders as visibility.
 */
package com.pelraria.busniess.mine.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelraria.busniess.mine.bean.MineCardData;
import com.pelraria.busniess.mine.view.card.AdCardHolder;
import com.pelraria.busniess.mine.view.card.BannerHolder;
import com.pelraria.busniess.mine.view.card.BaseHolder;
import com.pelraria.busniess.mine.view.card.BlankHolder;
import com.pelraria.busniess.mine.view.card.HeaderHolder;
import com.pelraria.busniess.mine.view.card.MenuHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards of the mine tab, top to bottom: the account header, the banner carousel (when there
 * are banners), the menu, the big-image ad (once loaded) and a closing spacer. Keeps every holder
 * it made so the tab can refresh, pause and release them.
 */
public class MineCardAdapter extends RecyclerView.Adapter<BaseHolder> {

    public static final int TYPE_HEADER = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_MENU = 3;
    public static final int TYPE_AD = 4;
    public static final int TYPE_BLANK = 5;

    private final List<Integer> types = new ArrayList<>();
    /**
     * The adapter only adds to this list, so it can hold holders that are recycled or off screen.
     */
    private final List<BaseHolder> holders = new ArrayList<>();
    /**
     * Starts with empty data, so a new adapter shows header, menu and spacer.
     */
    private MineCardData data = new MineCardData(null, null, null);

    public MineCardAdapter() {
        setData(data);
    }

    public void setData(MineCardData data) {
        this.data = data;
        types.clear();
        types.add(TYPE_HEADER);
        // Example: no banners and no ad give header, menu, blank, which is 3 items. Banners and an
        // ad give all 5.
        if (data.getBanners() != null && !data.getBanners().isEmpty()) {
            types.add(TYPE_BANNER);
        }
        types.add(TYPE_MENU);
        if (data.getAd() != null) {
            types.add(TYPE_AD);
        }
        types.add(TYPE_BLANK);
        // A full change notice rebinds each visible card with the new data object.
        notifyDataSetChanged();
    }

    public List<BaseHolder> getHolders() {
        return holders;
    }

    @Override
    public int getItemViewType(int position) {
        return types.get(position);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        BaseHolder holder;
        switch (viewType) {
            case TYPE_HEADER:
                holder = HeaderHolder.create(inflater, parent);
                break;
            case TYPE_BANNER:
                holder = BannerHolder.create(inflater, parent);
                break;
            case TYPE_MENU:
                holder = MenuHolder.create(inflater, parent);
                break;
            case TYPE_AD:
                holder = AdCardHolder.create(inflater, parent);
                break;
            // Covers TYPE_BLANK and any type not listed above.
            default:
                holder = BlankHolder.create(inflater, parent);
                break;
        }
        holders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        // The same data object goes to every card whatever its position.
        holder.bindData(data);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }

    @Override
    public void onViewAttachedToWindow(BaseHolder holder) {
        // Attach and detach happen as a card scrolls into or out of the list.
        holder.onVisibleChanged(true);
    }

    @Override
    public void onViewDetachedFromWindow(BaseHolder holder) {
        holder.onVisibleChanged(false);
    }
}
