/*
 * Shows a full-width dialog docked to the bottom of the screen, with a title and two buttons whose
 * taps go to a ButtonListener. The text setters and the listener setter return the dialog, so
 * calls can be chained after construction. The dialog never dismisses itself on a tap, so closing
 * it is left to the caller. Outside taps are ignored, but back still cancels it, since
 * setCancelable is never called.
 */
package com.pelraria.common.view.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.yuezou.R;

public class TwoButtonDialog extends BaseDialog {

    private ButtonListener listener;
    private TextView titleView;
    private TextView leftButton;
    private TextView rightButton;

    public TwoButtonDialog(Context context) {
        // Defaults to theme R.style.hf.
        this(context, R.style.hf);
    }

    public TwoButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.be, null);
        titleView = contentView.findViewById(R.id.xi);
        leftButton = contentView.findViewById(R.id.xf);
        rightButton = contentView.findViewById(R.id.xg);

        // The views are found on the inflated view before it becomes the content view.
        setContentView(contentView);
        Window window = this.getWindow();
        // Bottom gravity with match-parent width spans the bottom edge of the screen.
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    public TwoButtonDialog setTitleText(String title) {
        titleView.setText(title);
        return this;
    }

    public TwoButtonDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public TwoButtonDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    /**
     * Click handlers are attached only here, so the buttons do nothing until this is called.
     */
    public TwoButtonDialog setOnButtonClickListener(ButtonListener listener) {
        this.listener = listener;
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        return this;
    }

    /**
     * Shared by both buttons; it tells them apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.xf:
                    if (listener != null) {
                        listener.onLeftClick();
                    }
                    break;
                case R.id.xg:
                    if (listener != null) {
                        listener.onRightClick();
                    }
                    break;
            }
        }
    };

    public interface ButtonListener {
        void onLeftClick();

        void onRightClick();
    }

}
