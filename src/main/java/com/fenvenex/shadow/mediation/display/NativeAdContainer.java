package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A container an ad is drawn into with the plain picture-title-description content.
 */
public class NativeAdContainer extends MaterialDisplayView {
    public NativeAdContainer(Context context) {
        super(context);
    }

    public NativeAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NativeAdContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
