/*
 * Binds Banner items, each an image with a title, for a RecyclerView adapter built on
 * BaseBannerAdapter. Binding loads the image from its URL, or from its local resource id when the
 * URL is empty, and sets the title. It also stores the banner on the holder and installs a click
 * handler that tracks the click and passes the banner to WalkManager. Show events are sent not on
 * bind but when RecyclerView attaches a holder to the window, using the banner the latest bind
 * stored on that holder.
 */
package com.pelraria.busniess.walk.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.prefaceio.BaseBannerAdapter;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.business.report.EventTracker;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.yuezou.R;

import java.util.List;

public class ImageBannerAdapter extends BaseBannerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Banner> banners;

    public ImageBannerAdapter(Context context, List<Banner> banners) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.banners = banners;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createImageHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBanner((ImageViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Runs on every attach, so a banner scrolled out and back into view is reported again.
        onHolderAttached((ImageViewHolder) holder);
    }

    public ImageViewHolder createImageHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.e1, parent, false);
        return new ImageViewHolder(view);
    }

    public void bindBanner(ImageViewHolder holder, int position) {
        // Runs the base adapter's own binding before this adapter fills in the holder.
        super.onBindViewHolder(holder, position);
        final Banner banner = banners.get(position);
        // Stored so that reportShow, called later on attach, knows which banner the holder is
        // showing.
        holder.banner = banner;
        if (!TextUtils.isEmpty(banner.getImg_url())) {
            ImageLoader.loadUrl(context, holder.image, banner.getImg_url());
        } else {
            holder.image.setImageResource(banner.getLocalImgId());
        }
        holder.title.setText(banner.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When ClickUtils.canClick() is false, the click is neither tracked nor forwarded.
                if (!ClickUtils.canClick()) {
                    return;
                }
                EventTracker.track("1000005", "entry", "", "", banner.getMer_id(), "click");
                WalkManager.getInstance().onBannerClick(context, banner);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return banners == null ? 0 : banners.size();
    }

    // Reports the show event each time a holder becomes visible.
    public void onHolderAttached(ImageViewHolder holder) {
        if (holder != null) {
            holder.reportShow();
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        TextView title;
        Banner banner;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.kd);
            title = (TextView) itemView.findViewById(R.id.a2z);
        }

        void reportShow() {
            // A holder attached before any bind has no banner and reports nothing.
            if (banner != null) {
                EventTracker.track("1000005", "entry", "", "", banner.getMer_id(), "show");
            }
        }
    }
}
