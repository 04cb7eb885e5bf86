package com.fenvenex.shadow.mediation.display.a;

import android.widget.ImageView;

/**
 * A view with the "ad" label image in its corner.
 */
public interface LabelHolder {
    ImageView getLabelView();
}
