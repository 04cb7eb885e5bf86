package com.ellefen.android.core.reward;

import android.app.Activity;

/**
 * A popup flow as its host activity drives it: prepare, show on the activity, close.
 */
public interface AdDisplayListener {

    /** Takes the pending request; false when there is none to show. */
    boolean prepare();

    void show(Activity activity);

    void close();
}
