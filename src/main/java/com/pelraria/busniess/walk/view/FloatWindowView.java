/*
 * Shows a clickable floating banner image. Its content and on/off switch come from WalkManager's
 * float banner, and it hides itself when there is no banner or the banner is switched off.
 * updateBanner runs once at construction and can be called again to refresh; each showing reports
 * a show event, and each click that passes ClickUtils.canClick passes the banner to WalkManager
 * and reports a click.
 */
package com.pelraria.busniess.walk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelraria.business.report.EventTracker;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.yuezou.R;

public class FloatWindowView extends RelativeLayout {

    private Context context;
    private ImageView bannerImage;

    public FloatWindowView(Context context) {
        super(context);
        initView(context);
    }

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FloatWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        inflate(this.context, R.layout.cs, this);
        bannerImage = findViewById(R.id.jk);
        updateBanner();
    }

    /**
     * No banner, or a switched-off one, hides the view before any image is loaded. Otherwise the
     * click listener captures this banner, so a later refresh replaces both the image and the
     * target.
     */
    public void updateBanner() {
        final Banner banner = WalkManager.getInstance().getFloatBanner();
        if (banner != null) {
            if (!banner.isOnoff()) {
                setVisibility(GONE);
                return;
            }
            ImageLoader.load(getContext(), bannerImage, banner.getImg_url());
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickUtils.canClick() && banner != null) {
                        WalkManager.getInstance().handleBannerClick(context, banner);
                        EventTracker.report("1000013", "entry", "", "", banner.getMer_id(), "click");
                    }
                }
            });
            EventTracker.report("1000013", "entry", "", "", banner.getMer_id(), "show");
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
