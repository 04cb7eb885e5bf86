package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT (Tencent) ad SDK's video view (the SDK can't be had here).
 */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
