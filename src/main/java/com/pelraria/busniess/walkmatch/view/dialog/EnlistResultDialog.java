/*
 * Shows the outcome of an enlistment as a centered dialog with one action button and either a
 * success layout (period and reward text) or a failure layout. Callers configure it through
 * chained setters and then call show(), which reads those fields to fill the views and reports a
 * show event. Setters called after show() do not change what is already displayed. The action
 * button either enlists in the next period by calling EnlistClickListener.onEnlistNext or simply
 * closes. Show and click events both go through reportEvent, whose tracking id depends on the
 * enlist type.
 */
package com.pelraria.busniess.walkmatch.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

/**
 * 描述：结果弹窗，分成功与失败两种样式
 */
public class EnlistResultDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Kept so initWindow can size the window against the screen width.
     */
    private Context context;
    private ImageView icon;
    private LinearLayout successLayout;
    private LinearLayout failLayout;
    private TextView periodText;
    private TextView rewardText;
    private TextView failText;
    private TextView actionButton;
    private EnlistClickListener listener;

    /**
     * Picks the success or fail layout in show(); it defaults to false, so a dialog without
     * setSuccess(true) shows the fail layout.
     */
    private boolean success;
    /**
     * Drives the button label, whether a click calls the listener, and the status value sent with
     * each event.
     */
    private boolean nextEnabled;
    private String period;
    private String amount;
    /**
     * Selects the tracking id in reportEvent; values 1 and 2 produce events, and any other value
     * reports nothing.
     */
    private int enlistType = 1;

    @Override
    public void show() {
        // The content view is already set in the constructor, so the views exist when the texts
        // are filled after super.show().
        super.show();

        if (success) {
            failLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            periodText.setText(period);
            // The same amount feeds both the success and the fail template, so it must be set for
            // either outcome.
            rewardText.setText(String.format(getContext().getString(R.string.j5), amount));
            icon.setImageResource(R.drawable.rj);
        } else {
            failLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            failText.setText(String.format(getContext().getString(R.string.j6), amount));
            icon.setImageResource(R.drawable.rk);
        }
        if (nextEnabled) {
            actionButton.setText("报名下一期");
        } else {
            actionButton.setText("我知道了");
        }
        // 上报展示，区分是否可报名下一期
        if (nextEnabled) {
            // Status "0" marks the variant that offers the next period and "1" the plain
            // acknowledgement; clicks reuse the same codes.
            reportEvent("show", "0");
        } else {
            reportEvent("show", "1");
        }
    }

    public interface EnlistClickListener {
        void onEnlistNext();
    }

    public EnlistResultDialog(Context context) {
        super(context, R.style.hf);
        this.context = context;
        initViews();
    }

    public EnlistResultDialog setNextEnabled(boolean nextEnabled) {
        this.nextEnabled = nextEnabled;
        return this;
    }

    public EnlistResultDialog setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public EnlistResultDialog setEnlistType(int enlistType) {
        this.enlistType = enlistType;
        return this;
    }

    public EnlistResultDialog setPeriod(String period) {
        this.period = period;
        return this;
    }

    public EnlistResultDialog setAmount(String amount) {
        this.amount = amount;
        return this;
    }

    public EnlistResultDialog setListener(EnlistClickListener listener) {
        this.listener = listener;
        return this;
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // The width is the screen width minus 46dp; for example, a 1080px screen at 3x density
        // gives about 1080 - 138 = 942px, while the height wraps the content.
        params.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(46);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Outside taps do not dismiss the dialog; the close and action buttons do.
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        setContentView(R.layout.c7);
        icon = findViewById(R.id.pi);
        ImageView closeButton = findViewById(R.id.pk);
        successLayout = findViewById(R.id.pl);
        failLayout = findViewById(R.id.po);
        rewardText = findViewById(R.id.pm);
        failText = findViewById(R.id.pp);
        periodText = findViewById(R.id.pn);
        actionButton = findViewById(R.id.pj);
        closeButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        initWindow();
    }

    @Override
    public void onClick(View view) {
        // Both buttons dismiss the dialog, but only the action button reports a click event.
        switch (view.getId()) {
            case R.id.pk:
                dismiss();
                break;
            case R.id.pj:
                if (nextEnabled) {
                    // The listener is optional; with nextEnabled true and no listener, the click
                    // is still reported and the dialog still closes.
                    if (listener != null) {
                        listener.onEnlistNext();
                    }
                    reportEvent("click", "0");
                } else {
                    reportEvent("click", "1");
                }
                dismiss();
                break;
        }
    }

    private void reportEvent(String action, String status) {
        // Events are tagged "entry" and carry status and action in the last two slots; for
        // example, enlistType 2 shown with a next period reports status "0" and action "show".
        switch (enlistType) {
            case 1:
                EventTracker.track("2000005", "entry", "", "", status, action);
                break;
            case 2:
                EventTracker.track("2000006", "entry", "", "", status, action);
                break;
            default:
                break;
        }
    }

}
