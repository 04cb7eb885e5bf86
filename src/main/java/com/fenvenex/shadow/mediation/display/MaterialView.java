/*
 * Adds no behaviour of its own: an abstract MaterialDisplayView whose constructors pass straight
 * through. Content comes from a subclass's getLayoutId override, or else from the default column.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A material view whose layout the subclass gives.
 */
public abstract class MaterialView extends MaterialDisplayView {
    public MaterialView(Context context) {
        super(context);
    }

    public MaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
