package com.analytics.sdk.client.media;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's video view (the SDK can't be had here).
 */
public class MediaAdView extends FrameLayout {
    public MediaAdView(Context context) {
        super(context);
    }
}
