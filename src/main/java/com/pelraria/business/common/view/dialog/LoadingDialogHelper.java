package com.pelraria.business.common.view.dialog;

import android.app.Activity;
import android.content.Context;

/**
 * Factory of {@link LoadingDialog}s; the dialog is returned unshown.
 */
public class LoadingDialogHelper {

    private LoadingDialogHelper() {
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public static LoadingDialog createLoadingDialog(Activity activity) {
        return create(activity);
    }
}
