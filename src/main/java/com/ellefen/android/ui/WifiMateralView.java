package com.ellefen.android.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ad view of {@link WifiAdDialog} (see {@link CleanMateralView}).
 */
public class WifiMateralView extends CleanMateralView {

    public WifiMateralView(Context context) {
        super(context);
    }

    public WifiMateralView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
