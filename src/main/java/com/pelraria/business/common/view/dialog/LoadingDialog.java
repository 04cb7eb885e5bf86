package com.pelraria.business.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pelraria.yuezou.R;

/**
 * Small modal dialog with an indeterminate progress spinner and a "loading" line.
 * Back dismisses it; touching outside does not.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.core_ui_dialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_ui_loading);
    }
}
