/*
 * Shows a tip dialog from a fixed layout, centered in the window, as wide as the screen less 46dp
 * and as tall as its content. The constructor sets the content view before applying these window
 * params. The close button dismisses the dialog, and taps outside it do not.
 */
package com.pelraria.busniess.taskcenter.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

public class SignTipDialog extends BaseDialog {

    private Context context;
    private TextView titleView;

    public SignTipDialog(Context context) {
        super(context, R.style.hf);
        this.context = context;
        initView();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Runs after setContentView in initView, so the layout is in place when the window size is
     * set.
     */
    private void applyWindowParams() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dpToPx(46);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        setContentView(R.layout.c1);
        ImageView closeBtn = findViewById(R.id.cs);
        titleView = findViewById(R.id.ct);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        applyWindowParams();
    }
}
