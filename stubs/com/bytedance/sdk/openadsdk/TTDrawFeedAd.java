package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the CSJ (Pangle) SDK's draw (vertical video) ad (the SDK can't be had here): a
 * feed ad of image mode 15 with its own view.
 */
public class TTDrawFeedAd extends TTFeedAd {
    TTDrawFeedAd(Context context) {
        super(context, 15);
    }
}
