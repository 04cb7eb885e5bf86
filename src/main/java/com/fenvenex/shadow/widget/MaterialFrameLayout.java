package com.fenvenex.shadow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame a dialog puts an ad's media view in.
 */
public class MaterialFrameLayout extends FrameLayout {
    public MaterialFrameLayout(Context context) {
        super(context);
    }

    public MaterialFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
