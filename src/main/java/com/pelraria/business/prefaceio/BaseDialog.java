package com.pelraria.business.prefaceio;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the app's dialogs; each subclass passes its own theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
