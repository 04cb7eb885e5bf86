package com.fenvenex.shadow.mediation.display.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The strip under an ad's picture that carries its title and description; a material view shows
 * it when the ad is drawn.
 */
public class InfoBar extends LinearLayout {
    public InfoBar(Context context) {
        super(context);
    }

    public InfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
