package com.baidu.mobads.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.XAdNativeResponse;

import adstandin.PlainAd;

/**
 * Stand-in for the Baidu union ad SDK's feed view (the SDK can't be had here): shows the
 * placeholder; a tap on it is the ad's click.
 */
public class FeedNativeView extends FrameLayout {
    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(final XAdNativeResponse response) {
        removeAllViews();
        addView(PlainAd.adView(getContext(), "百青藤示例广告"));
        setOnClickListener(v -> response.handleClick(v));
    }
}
