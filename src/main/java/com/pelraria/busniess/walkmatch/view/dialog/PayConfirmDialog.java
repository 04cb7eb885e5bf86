/*
 * A bottom-anchored, full-width dialog that asks the user to pay for a period or, when the balance
 * is too low, sends them to the make-money tab instead. Callers set the period, balance and
 * listener and then call show(). show() computes canPay and sets the title and button text, and
 * onClick acts on that stored canPay. The payment itself is left to PayClickListener.onConfirm.
 */
package com.pelraria.busniess.walkmatch.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

/**
 * 支付确认弹窗
 */
public class PayConfirmDialog extends BaseDialog implements View.OnClickListener {

    private Context context;
    private TextView payButton;
    private TextView titleView;
    private PayClickListener listener;
    private String period;
    private int balance;
    /**
     * Computed in show() and read in onClick, so a balance set after show() does not change click
     * behaviour until show() runs again.
     */
    private boolean canPay;

    @Override
    public void show() {
        super.show();
        // The period gets the 期 suffix before it goes into the title template, so "12" becomes
        // "12期".
        titleView.setText(String.format(getContext().getString(R.string.j4), period + "期"));
        // The threshold is inclusive: a balance of 1000 can pay, and 999 cannot.
        canPay = balance >= 1000;
        // Show and click events use one tracking id for the payable case and another for an
        // insufficient balance.
        if (canPay) {
            payButton.setText("立即支付");
            EventTracker.track("2000008", "entry", "", "", "", "show");
        } else {
            payButton.setText("余额不足 去赚金币");
            EventTracker.track("2000009", "entry", "", "", "", "show");
        }
    }

    public interface PayClickListener {
        void onConfirm();
    }

    public PayConfirmDialog(Context context) {
        super(context, R.style.hf);
        this.context = context;
        initViews();
    }

    public PayConfirmDialog setListener(PayClickListener listener) {
        this.listener = listener;
        return this;
    }

    public PayConfirmDialog setPeriod(String period) {
        this.period = period;
        return this;
    }

    public PayConfirmDialog setBalance(int balance) {
        this.balance = balance;
        return this;
    }

    private void initWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        // This dialog spans the full screen width with no side inset.
        params.width = ScreenUtils.getScreenWidth(context);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(false);
    }

    private void initViews() {
        setContentView(R.layout.c6);
        payButton = findViewById(R.id.pf);
        ImageView closeBtn = findViewById(R.id.pg);
        titleView = findViewById(R.id.ph);
        payButton.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        initWindow();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pf:
                // The listener runs before the click is tracked, and either branch then closes the
                // dialog.
                if (canPay) {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                    EventTracker.track("2000008", "entry", "", "", "", "click");
                } else {
                    H5Navigator.openMakeMoneyTab(getContext());
                    EventTracker.track("2000009", "entry", "", "", "", "click");
                }
                dismiss();
                break;
            case R.id.pg:
                dismiss();
                break;
        }
    }

}
