package com.ellefen.android.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ad view of {@link CleanWasteAdDialog} (see {@link CleanMateralView}).
 */
public class CleanWasteMateralView extends CleanMateralView {

    public CleanWasteMateralView(Context context) {
        super(context);
    }

    public CleanWasteMateralView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
