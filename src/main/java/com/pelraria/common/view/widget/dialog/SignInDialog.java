/*
 * Shows a fixed-size, centered, non-cancelable dialog that asks the user to turn on sign-in
 * reminders. A close icon and a confirm button are routed to a SignInListener. The constructor
 * inflates and binds everything, including the highlighted description text. Both buttons act only
 * when a listener is set, and confirm and show each report an event under id 1300021.
 */
package com.pelraria.common.view.widget.dialog;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.yuezou.R;

public class SignInDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    private ImageView closeButton;
    private TextView confirmButton;
    private TextView descriptionView;
    private SignInListener listener;

    public SignInDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.cc, null));
        bindViews();
        setListeners();
        setWindowSize();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        closeButton = findViewById(R.id.in);
        confirmButton = findViewById(R.id.za);
        descriptionView = findViewById(R.id.a2z);
        // The string resource is used as the font color of the highlighted word in the HTML passed
        // to Html.fromHtml.
        String highlightText = context.getString(R.string.eb);
        descriptionView.setText(Html.fromHtml("开启<font color=\"" + highlightText + "\">签到</font>提醒"));
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    private void setWindowSize() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Fixed at 300 by 350 dp, whatever the screen size.
        params.width = DensityUtils.dp2px(300);
        params.height = DensityUtils.dp2px(350);
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // Taps rejected by ClickUtils.isClickValid are ignored.
        if (!ClickUtils.isClickValid()) {
            return;
        }
        switch (v.getId()) {
            case R.id.in:
                // Dismissal sits inside the null check, so with no listener neither button closes
                // the dialog. Back and outside taps are disabled too, so the dialog stays open.
                if (listener != null) {
                    listener.onClose();
                    dismiss();
                }
                break;
            case R.id.za:
                if (listener != null) {
                    // Reported before onConfirm runs.
                    EventTracker.report("1300021", "page", "", "", "", "click");
                    listener.onConfirm();
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void dismiss() {
        // Adds nothing to the base dismissal.
        super.dismiss();
    }

    @Override
    public void show() {
        // Reported before super.show, unlike the other dialogs here, which report after it.
        EventTracker.report("1300021", "page", "", "", "", "show");
        super.show();
    }

    public void setOnActionListener(SignInListener listener) {
        this.listener = listener;
    }

    public interface SignInListener {
        void onConfirm();

        void onClose();
    }
}
