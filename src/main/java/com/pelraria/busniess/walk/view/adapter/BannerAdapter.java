/*
 * Shows a list of Banner items as full-width images whose height is a fixed fraction of the item
 * width passed in. Each bind loads the image from the banner's URL, or from its local resource id
 * when the URL is empty. It then reports a show event and sets a click handler. When ClickUtils
 * allows the click, the handler tracks it and hands the banner to WalkManager.
 */
package com.pelraria.busniess.walk.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.reward.WalkReporter;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.business.report.EventTracker;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.yuezou.R;

import java.util.List;

public class BannerAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Banner> banners;
    private int imageHeight;

    public BannerAdapter(Context context, List<Banner> banners, int itemWidth) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.banners = banners;
        // Height is the item width times a fixed ratio, truncated by the int cast; a 345-pixel
        // width gives about 90 pixels.
        this.imageHeight = (int) (itemWidth * 0.26086956F);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBannerHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBanner((BannerViewHolder) holder, position);
    }

    public BannerViewHolder createBannerHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.e0, parent, false);
        return new BannerViewHolder(view);
    }

    public void bindBanner(BannerViewHolder holder, int position) {
        final Banner banner = banners.get(position);
        if (TextUtils.isEmpty(banner.getImg_url())) {
            ImageLoader.loadResource(context, holder.image, banner.getLocalImgId());
        } else {
            ImageLoader.loadUrl(context, holder.image, banner.getImg_url());
        }
        // Sent on every bind, so a banner is reported again each time a holder is rebound to it.
        WalkReporter.report("1000006", "entry", "", "", banner.getMer_id(), "show");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtils.canClick() is false, both the tracking and the WalkManager call
                // are skipped.
                if (!ClickUtils.canClick()) {
                    return;
                }
                EventTracker.track("1000006", "entry", "", "", banner.getMer_id(), "click");
                WalkManager.getInstance().onBannerClick(context, banner);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return banners == null ? 0 : banners.size();
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public BannerViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.kd);
            // The view has layout params because onCreateViewHolder inflates it against the
            // parent; only the height is replaced, with the ratio-derived imageHeight.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = imageHeight;
        }
    }
}
