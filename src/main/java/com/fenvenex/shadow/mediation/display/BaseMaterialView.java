package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A material view whose layout the subclass gives (the reward dialogs' ones).
 */
public abstract class BaseMaterialView extends MaterialView {
    public BaseMaterialView(Context context) {
        super(context);
    }

    public BaseMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
