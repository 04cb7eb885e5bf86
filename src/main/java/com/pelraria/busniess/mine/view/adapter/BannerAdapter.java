/*
 * Binds each cell from the list it holds: the icon loads with a default image, and the title and
 * subtitle come from the banner. The subtitle is shown only when vip is set. A tap passes
 * ClickUtils.canClick, then goes through WalkManager.jump and sends a report carrying the banner's
 * mer_id.
 */
package com.pelraria.busniess.mine.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.yuezou.R;

import java.util.List;

/**
 * The entry grid of the mine tab's header card: one cell per wallet entry (icon and title). A VIP
 * user sees each entry's subtitle under its title. A tap opens the entry's page.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.EntryHolder> {

    private final Context context;
    /**
     * May be null; getItemCount then reports no cells.
     */
    private List<Banner> banners;
    private boolean vip;

    public BannerAdapter(Context context, List<Banner> banners, boolean vip) {
        this.context = context;
        this.banners = banners;
        this.vip = vip;
    }

    /**
     * Does not notify the RecyclerView. Cells show the new flag only after the caller notifies or
     * they are rebound.
     */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Like setVip, this only swaps the reference. The caller must notify for the grid to change.
     */
    public void setBanners(List<Banner> banners) {
        this.banners = banners;
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(context).inflate(R.layout.mine_entry_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        // The banner is final so the click listener keeps the one bound here. Rebinding the cell
        // replaces the listener.
        final Banner banner = banners.get(position);
        ImageLoader.load(context, holder.icon, banner.getImg_url(), R.drawable.widget_tool_default);
        holder.title.setText(banner.getTitle());
        // The subtitle text is set even when hidden, so a rebind after vip turns on shows the
        // right text.
        holder.subtitle.setText(banner.getSub_title());
        holder.subtitle.setVisibility(vip ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When canClick refuses the tap, nothing happens: no jump and no report.
                if (!ClickUtils.canClick()) {
                    return;
                }
                WalkManager.getInstance().jump(context, banner);
                EventTracker.report("2200002", "entry", "", "", banner.getMer_id(), "click");
            }
        });
    }

    @Override
    public int getItemCount() {
        return banners == null ? 0 : banners.size();
    }

    /**
     * Looks the three views up once per cell, so binds reuse them.
     */
    static class EntryHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView subtitle;

        EntryHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.mine_entry_icon);
            title = itemView.findViewById(R.id.mine_entry_title);
            subtitle = itemView.findViewById(R.id.mine_entry_subtitle);
        }
    }
}
