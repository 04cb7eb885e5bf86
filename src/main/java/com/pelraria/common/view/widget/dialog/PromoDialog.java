/*
 * Shows a full-width, centered, non-cancelable promotion dialog. Its ad area and close icon
 * forward to a PromoListener and pass the dialog itself, so the listener decides whether to
 * dismiss it. Layout and window setup happen in onCreate, which Dialog runs on the first show
 * rather than in the constructor. Show, click and close each report an event under id 2300005.
 */
package com.pelraria.common.view.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.report.EventTracker;
import com.pelraria.yuezou.R;

public class PromoDialog extends BaseDialog {
    private PromoListener listener;

    public PromoDialog(Context context, PromoListener listener) {
        // Uses theme R.style.hf when no theme is given.
        this(context, R.style.hf, listener);
    }

    public PromoDialog(Context context, int theme, PromoListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c9);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        configureWindow();
        bindClickListeners();
    }

    private void bindClickListeners() {
        LinearLayout adArea = (LinearLayout) findViewById(R.id.ms);
        adArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither handler dismisses the dialog; without a listener, a tap only reports its
                // event.
                if (listener != null) {
                    listener.onAdClick(PromoDialog.this);
                }
                EventTracker.report("2300005", "entry", "", "", "", "click");
            }
        });
        ImageView close = (ImageView) findViewById(R.id.jp);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClose(PromoDialog.this);
                }
                EventTracker.report("2300005", "entry", "", "", "", "close");
            }
        });
    }

    private void configureWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Full width and content height; with back and outside taps disabled, only the listener
        // can close it through the dialog it receives.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        // Reported after super.show, so it fires on every show, not only on the first show that
        // runs onCreate.
        EventTracker.report("2300005", "entry", "", "", "", "show");
    }

    public interface PromoListener {
        void onAdClick(DialogInterface dialog);

        void onAdClose(DialogInterface dialog);
    }
}
