/*
 * Shows a card with an auto-cycling banner pager whose title and subtitle follow the current page.
 * The constructor looks up the views and gives the container a background with only the top
 * corners rounded. bindData fills the text from the first banner, sizes the pager to the screen,
 * and hands the pager an item binder that loads each image and handles clicks. It then starts the
 * pager and attaches a page listener that swaps the text and reports a show event for each page.
 * pauseBanner, resumeBanner and startBanner pass straight through to the pager for callers outside
 * the holder.
 */
package com.pelraria.busniess.mine.view.card;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.common.view.widget.cycleViewPager.InitRecycleViewpager;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.mine.bean.MineCardData;
import com.pelraria.busniess.mine.report.MineTracker;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.DimenUtils;
import com.pelraria.lib.common.utils.DrawableUtil;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

import java.util.List;

public class BannerHolder extends BaseHolder {
    private InitRecycleViewpager bannerViewpager;
    private TextView bannerTitle;
    private TextView bannerSubtitle;
    private RelativeLayout bannerContainer;

    public static BannerHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.es, parent, false);
        return new BannerHolder(view);
    }

    private BannerHolder(View itemView) {
        super(itemView);
        bannerViewpager = itemView.findViewById(R.id.iw);
        bannerTitle = itemView.findViewById(R.id.a2z);
        bannerSubtitle = itemView.findViewById(R.id.a2o);
        bannerContainer = itemView.findViewById(R.id.sa);
        setupBackground();
    }

    private void setupBackground() {
        // The 8dp radius is converted to pixels, and the corner array holds two values per corner,
        // so four nonzero entries round two corners.
        int radius = DensityUtils.dp2px(8);
        int strokeColor = itemView.getResources().getColor(R.color.lb);
        // Only the top corners are rounded
        float[] corners = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        GradientDrawable background = DrawableUtil.createDrawable(strokeColor, corners, 255);
        bannerContainer.setBackgroundDrawable(background);
    }

    @Override
    public void bindData(MineCardData data) {
        super.bindData(data);
        // With a null or empty list nothing is touched, so the pager and both texts keep whatever
        // they showed before.
        if (data.getBanners() == null || data.getBanners().isEmpty()) {
            return;
        }
        List<Banner> banners = data.getBanners();
        final Banner firstBanner = banners.get(0);
        bannerTitle.setText(firstBanner.getTitle());
        bannerSubtitle.setText(firstBanner.getSub_title());
        resizeBanner();
        // A show event for the first banner is sent at bind time, and the page listener sends one
        // for each later page it reports.
        MineTracker.report("2200003", "entry", "", "", firstBanner.getJump_url(), "show");
        bannerViewpager.setData(R.layout.dh, data.getBanners(), new InitRecycleViewpager.ItemBinder() {
            @Override
            public void bindItem(View itemView, final int position) {
                // Each page looks up its banner by position in the card's list, so the pager's
                // positions must fall inside that list.
                final Banner item = data.getBanners().get(position);
                SimpleDraweeView imageView = itemView.findViewById(R.id.ih);
                ImageLoader.load(context, imageView, item.getImg_url());
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WalkManager.getInstance().jump(context, item);
                        EventTracker.report("2200003", "entry", "", "", item.getJump_url(), "click");
                    }
                });
            }
        });
        bannerViewpager.start();
        // The listener keeps its own reference to the list given at bind time and reads titles
        // from it by page position.
        bannerViewpager.setPageChangeListener(new BannerPageListener(data.getBanners()));
    }

    private void resizeBanner() {
        int margins = DimenUtils.dp2px(context, 24);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Width is the screen width minus 24dp and height is 9/16 of that. On a 1080px screen at
        // 3x density this gives 1080 - 72 = 1008 wide and (int)(1008 * 0.5625) = 567 high.
        int layoutWidth = screenWidth - margins;
        ViewGroup.LayoutParams layoutParams = bannerViewpager.getLayoutParams();
        layoutParams.width = layoutWidth;
        layoutParams.height = (int) (layoutWidth * 0.5625f);
        bannerViewpager.setLayoutParams(layoutParams);
    }

    public void pauseBanner() {
        bannerViewpager.pause();
    }

    public void resumeBanner() {
        bannerViewpager.resume();
    }

    public void startBanner() {
        bannerViewpager.start();
    }

    private class BannerPageListener implements InitRecycleViewpager.PageChangeListener {
        private List<Banner> bannerList;

        public BannerPageListener(List<Banner> data) {
            bannerList = data;
        }

        @Override
        public void onPageChanged(int position) {
            // Positions at or beyond the list size are dropped, leaving the text unchanged and
            // reporting nothing.
            if (bannerList != null && !bannerList.isEmpty() && position < bannerList.size()) {
                Banner banner = bannerList.get(position);
                bannerTitle.setText(banner.getTitle());
                bannerSubtitle.setText(banner.getSub_title());
                MineTracker.report("2200003", "entry", "", "", banner.getJump_url(), "show");
            }
        }
    }
}
