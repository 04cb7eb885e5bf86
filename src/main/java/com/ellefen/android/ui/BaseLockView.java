package com.ellefen.android.ui;

import android.content.Context;
import android.widget.FrameLayout;

import com.fenvenex.shadow.base.AdSdk;

/**
 * Base of the full-screen lock-screen pages: a frame with the background the host names in its
 * settings ("moke_lock_bg:<drawable name>").
 */
public abstract class BaseLockView extends FrameLayout {

    public BaseLockView(Context context) {
        super(context);
        String name = AdSdk.get().getConfig().getString("moke_lock_bg", "");
        int background = getResources().getIdentifier(name, "drawable", context.getPackageName());
        if (background != 0) {
            setBackgroundResource(background);
        }
    }
}
