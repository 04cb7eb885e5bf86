package com.ellefen.android.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.ellefen.android.reward.flow.LoaderCallback;
import com.fenvenex.mediation.R;

/**
 * The "cleaning" popup shown while the ad loads: showing it starts the load, back cancels it. The
 * loader dismisses it when the ad is there.
 */
public class WaitingDialog extends Dialog {

    public WaitingDialog(Activity activity, final LoaderCallback loader) {
        super(activity, R.style.core_ui_dialog);
        setContentView(R.layout.moke_waiting_dialog);
        setCanceledOnTouchOutside(false);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                loader.start();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loader.cancel();
            }
        });
    }
}
