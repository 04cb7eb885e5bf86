/*
 * Abstract view for a dialog's ad material. Its three constructors add nothing and pass their
 * arguments straight to MaterialDisplayView, matching the usual Android view constructors used
 * from code and from XML inflation.
 */
package com.fenvenex.shadow.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvenex.shadow.mediation.display.MaterialDisplayView;

/**
 * A material view of a dialog, whose layout the subclass gives.
 */
public abstract class DialogMaterialView extends MaterialDisplayView {
    public DialogMaterialView(Context context) {
        super(context);
    }

    public DialogMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
