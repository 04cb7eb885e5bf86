/*
 * Shows a centered, 300dp-wide welcome popup that the back key and outside touches cannot cancel,
 * with a message formatted from a string resource and the app name. Its confirm and close buttons
 * are forwarded to an optional listener. Every action logs under event id 1000023 with its own
 * action name: show when displayed, click on confirm, close on close.
 */
package com.pelraria.busniess.main.view.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.yuezou.R;

public class WelcomeDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView messageView;
    private TextView titleView;
    private TextView closeView;
    private TextView confirmView;
    private WelcomeListener listener;

    public WelcomeDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context ctx) {
        context = ctx;
        setContentView(LayoutInflater.from(context).inflate(R.layout.c0, null));
        messageView = findViewById(R.id.a2z);
        titleView = findViewById(R.id.a1q);
        closeView = findViewById(R.id.zq);
        confirmView = findViewById(R.id.yf);
        closeView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // The format string is expected to hold one placeholder, which is filled with the app
        // name.
        messageView.setText(String.format(ResourceUtils.getString(R.string.bi), ResourceUtils.getString(com.qq.e.R.string.app_name)));
        adjustWindow();
        // With cancelling off, the dialog goes away only if the listener dismisses it, since this
        // class never does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void adjustWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DensityUtils.dp2px(300);
        window.setAttributes(params);
    }

    @Override
    public void show() {
        super.show();
        EventTracker.track("1000023", "page", "", "", "", "show");
    }

    @Override
    public void onClick(View view) {
        // A click is ignored whenever isFastClick returns false.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.yf:
                // The listener may be null, and the event is still logged in that case.
                if (listener != null) {
                    listener.onConfirm();
                }
                EventTracker.track("1000023", "page", "", "", "", "click");
                break;
            case R.id.zq:
                if (listener != null) {
                    listener.onClose();
                }
                EventTracker.track("1000023", "page", "", "", "", "close");
                break;
        }
    }

    public void setListener(WelcomeListener listener) {
        this.listener = listener;
    }

    public interface WelcomeListener {

        void onConfirm();

        void onClose();
    }
}
