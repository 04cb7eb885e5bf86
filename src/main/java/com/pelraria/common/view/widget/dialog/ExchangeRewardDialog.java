/*
 * Builds a centered, non-cancelable dialog that shows the user's coin balance with its cash value
 * and an exchange-limit message, and passes close and confirm taps to an ExchangeRewardListener.
 * The constructor inflates the layout, binds the views, wires the clicks and sizes the window, so
 * showCoinInfo and showExchangeLimit can be called any time after construction. Each tap first
 * passes through ClickUtils.isClickValid, then notifies the listener and dismisses the dialog. The
 * cancel and confirm buttons also report an event under id 1000022, and show reports a matching
 * show event.
 */
package com.pelraria.common.view.widget.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.shadow.branch.widgets.DrawableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

import java.text.DecimalFormat;
import java.util.Locale;

public class ExchangeRewardDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept from the constructor so showCoinInfo can reach the app resources.
     */
    private Context context;
    private TextView titleView;
    private ImageView closeButton;
    private TextView confirmButton;
    private TextView cancelButton;
    private TextView coinTextView;
    /**
     * Null until setOnActionListener is called; every callback is null-checked, so taps still
     * dismiss the dialog without a listener.
     */
    private ExchangeRewardListener listener;

    public ExchangeRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.cl, null));
        bindViews();
        setListeners();
        setWindowSize();
        // Back and outside taps are both disabled, so the dialog closes only through its buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void bindViews() {
        titleView = findViewById(R.id.a0z);
        closeButton = findViewById(R.id.in);
        confirmButton = findViewById(R.id.za);
        cancelButton = findViewById(R.id.z2);
        coinTextView = findViewById(R.id.y4);
    }

    private void setListeners() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void setWindowSize() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less 42dp, which leaves a margin around the centered window;
        // height follows the content.
        params.width = ScreenUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(42);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Builds one styled line: the label, a coin icon, the grouped coin count in one color, then
     * the cash value in another.
     */
    public void showCoinInfo(int coin, double money) {
        // Hides the line unless coin is positive and money is at least 0.01; either coin 0 or
        // money 0.005 hides it.
        if (coin > 0 && !(money < 0.01)) {
            Resources resources = context.getResources();
            SpannableStringBuilder ssb = new SpannableStringBuilder("我的金币: ");
            Drawable drawable = resources.getDrawable(R.drawable.my);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            DrawableSpan imageSpan = new DrawableSpan(drawable);
            // The drawable span is laid over the three placeholder characters "img".
            int start = ssb.length();
            ssb.append("img");
            ssb.setSpan(imageSpan, start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.append(" ");
            // Groups thousands, so 1234567 becomes "1,234,567".
            String coinText = new DecimalFormat("#,###").format(coin);
            start = ssb.length();
            ForegroundColorSpan coinCount = new ForegroundColorSpan(resources.getColor(R.color.gu));
            ssb.append(coinText);
            ssb.setSpan(coinCount, start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Always shows two decimals, so money 1.5 becomes "≈1.50元".
            String equivalentValue = String.format(Locale.CHINA, "≈%.2f元", money);
            start = ssb.length();
            ForegroundColorSpan spanColor = new ForegroundColorSpan(resources.getColor(R.color.gv));
            ssb.append(equivalentValue);
            ssb.setSpan(spanColor, start, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            coinTextView.setText(ssb);
        } else {
            coinTextView.setVisibility(View.GONE);
        }
    }

    public void showExchangeLimit(int number) {
        if (number > 0) {
            // For number 5000 the title reads "当天累计兑换超过5000步，需要看视频才能继续兑换"; zero or less keeps the
            // title from the layout.
            String text = "当天累计兑换超过" + number + "步，需要看视频才能继续兑换";
            titleView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that ClickUtils.isClickValid rejects are dropped before any callback or dismissal.
        if (!ClickUtils.isClickValid()) {
            return;
        }
        switch (v.getId()) {
            // The close icon notifies onClose and dismisses, but reports no event.
            case R.id.in:
                if (listener != null) {
                    listener.onClose();
                }
                dismiss();
                break;
            case R.id.z2:
                if (listener != null) {
                    listener.onClose();
                }
                reportClick(false);
                dismiss();
                break;
            // Confirm dismisses before it reports, the reverse of the cancel button's order.
            case R.id.za:
                if (listener != null) {
                    listener.onConfirm();
                }
                dismiss();
                reportClick(true);
                break;
        }
    }

    @Override
    public void show() {
        super.show();
        // Reported after super.show, once the window is up.
        EventTracker.report("1000022", "page", "", "", "", "show");
    }

    /**
     * True reports "click" and false reports "close"; both use the same event id as show.
     */
    private void reportClick(boolean isClick) {
        EventTracker.report("1000022", "page", "", "", "", isClick ? "click" : "close");
    }

    public void setOnActionListener(ExchangeRewardListener listener) {
        this.listener = listener;
    }

    public interface ExchangeRewardListener {
        void onConfirm();

        void onClose();
    }
}
