package com.ellefen.android.ui;

import android.content.Context;

/**
 * The clock of the weather variant of the lock screen; the weather card below it has the details.
 */
public class LockWeatherTimeView extends LockTimeView {

    public LockWeatherTimeView(Context context) {
        super(context);
    }
}
