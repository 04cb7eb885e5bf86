/*
 * Loads three typefaces from the app's assets once and gives every caller the same Typeface
 * objects. getInstance builds the only instance lazily under double-checked locking. The
 * constructor reads all three font files at that moment, so AppContext must already hold a context
 * at the first call.
 */
package com.pelraria.common.helper;

import android.graphics.Typeface;

import com.pelraria.business.AppContext;

public class FontManager {
    private static FontManager instance;
    private Typeface bahnschrift;
    private Typeface bebasRegular;
    private Typeface bebasBold;

    private FontManager() {
        bahnschrift = Typeface.createFromAsset(AppContext.getContext().getAssets(), "BAHNSCHRIFT.TTF");
        bebasRegular = Typeface.createFromAsset(AppContext.getContext().getAssets(), "BebasNeue_Regular.otf");
        bebasBold = Typeface.createFromAsset(AppContext.getContext().getAssets(), "BebasNeue_Bold.otf");
    }

    public static FontManager getInstance() {
        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }

    public Typeface getBahnschrift() {
        return bahnschrift;
    }

    public Typeface getBebasRegular() {
        return bebasRegular;
    }

    public Typeface getBebasBold() {
        return bebasBold;
    }
}
