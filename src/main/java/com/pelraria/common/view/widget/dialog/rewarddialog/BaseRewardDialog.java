/*
 * Builds a full-screen reward dialog that back presses and outside touches cannot cancel. It shows
 * a title derived from the reward bounds, a coin balance line, and an optional ad material
 * rendered into a display view. The constructor inflates whatever layout getLayoutId returns, so
 * subclasses change the look by overriding it. Callers pass data through setData2 and a listener
 * through setListener, then call showAd. showAd asks the listener, renders the material, shows the
 * dialog and finally calls the bindMaterial hook. The same listener is told when the close view is
 * tapped.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.shadow.branch.widgets.CountCloseView2;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.MaterialDisplayView;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

import java.text.DecimalFormat;
import java.util.Locale;

public class BaseRewardDialog extends BaseDialog implements RewardDialogView {

    /**
     * Kept from the constructor for inflation and for resource lookups in bindTitle and
     * showCoinInfo.
     */
    private Context context;

    private ViewGroup rootView;
    private MaterialDisplayView displayView;
    private View closeView;
    private TextView titleView;
    private TextView coinView;

    /**
     * May stay null, and every read is null-checked; it is protected so subclasses can read it.
     */
    protected RewardDialogListener listener;

    /**
     * Null until setData2 receives non-null data; getLevelScore yields 0 while it is null.
     */
    private RewardDialogData rewardInfo;
    private BigImageAdMaterial material;
    private boolean firstFocus = true;
    /**
     * Defaults to true; createDialog in RewardDialogs overwrites it with its compare flag.
     */
    private boolean reportEnabled = true;

    public BaseRewardDialog(Context context) {
        super(context, R.style.dl);
        setup(context);
    }

    private void setup(Context context) {
        // Must be stored before initViews, which inflates the layout through this context.
        this.context = context;

        initViews();
        setFullScreen();
        // With both flags off, the dialog closes only through the close view or a dismiss call in
        // code.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Runs from the constructor, before subclass fields are initialized, so overrides must return
     * a value without reading instance state.
     */
    protected int getLayoutId() {
        return R.layout.cf;
    }

    private void initViews() {
        // Inflating without a parent drops the root's layout params; the full-screen size comes
        // from setFullScreen instead.
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        // A lookup returns null when the layout lacks that id; the title, coin and close views are
        // checked before use, so a layout may omit them.
        rootView = (ViewGroup) findViewById(com.kwad.sdk.R.id.root);
        titleView = (TextView) findViewById(R.id.rn);
        coinView = (TextView) findViewById(R.id.y4);
        closeView = findViewById(R.id.ab);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, so onClose runs after the dialog has already closed.
                    dismiss();
                    if (listener != null) {
                        listener.onClose();
                    }
                }
            });
        }
        // If a view with this id is not a MaterialDisplayView, this cast throws
        // ClassCastException.
        displayView = (MaterialDisplayView) findViewById(R.id.ay);
    }

    private void setFullScreen() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    @Override
    public void setData2(final RewardDialogData data) {
        // Null input is ignored, leaving the earlier data and views untouched.
        if (data == null) {
            return;
        }
        rewardInfo = data;
        bindTitle(data);

        // showCoinInfo hides the coin line when the count or the value is too small to show.
        showCoinInfo(data.coinCount, data.coinValue);
    }

    @Override
    public void setRewardCoins(int rewardStyle) {

    }

    @Override
    public void setListener(final RewardDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    @Override
    public boolean showAd(BigImageAdMaterial material) {
        // A listener that refuses ends the call with false before anything renders or shows;
        // without a listener the ad always proceeds.
        if (listener != null && !listener.canShowAd()) {
            return false;
        }
        // A null material skips rendering but still shows the dialog, so this method returns true
        // in that case too.
        this.material = material;
        if (this.material != null) {
            DisplayParams params = new DisplayParams();
            params.context = getContext();
            params.displayStyles = new int[] { 8, 1 };
            params.dialog = this;
            // The render callbacks route ad impressions and clicks to onAdShown and onAdClicked.
            this.material.render(displayView, params, new AdShowCallback() {
                @Override
                public void onAdShow() {
                    onAdShown();
                }

                @Override
                public void onAdClick() {
                    onAdClicked();
                }
            });
        }
        // bindMaterial runs only after the dialog is showing, and it receives the material even
        // when that is null.
        show();
        bindMaterial(displayView, material);
        return true;
    }

    @Override
    public void show() {
        super.show();
        // When the layout's close view is a CountCloseView2, a count of 3 starts on every show,
        // not just the first.
        if (closeView != null && closeView instanceof CountCloseView2) {
            ((CountCloseView2) closeView).startCount(3);
        }
        reportShown();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        reportDismissed();
    }

    /**
     * Hook for subclasses; the base class binds nothing. It is called after show with the same,
     * possibly null, material.
     */
    protected void bindMaterial(MaterialDisplayView displayView, BigImageAdMaterial material) {

    }

    /**
     * Picks the first title that applies: explicit titleText, then a range string when both bounds
     * are positive, then max only, then min only. For example, rewardMin 0 and rewardMax 50 select
     * string ef formatted with 50.
     */
    private void bindTitle(RewardDialogData data) {
        if (data == null) {
            return;
        }
        String title = "";
        Resources resources = context.getResources();
        if (!TextUtils.isEmpty(data.titleText)) {
            title = data.titleText;
        } else if (data.rewardMin > 0 && data.rewardMax > 0) {
            title = resources.getString(R.string.fs, data.rewardMin, data.rewardMax);
        } else if (data.rewardMax > 0) {
            title = resources.getString(R.string.ef, data.rewardMax);
        } else if (data.rewardMin > 0) {
            title = resources.getString(R.string.fu, data.rewardMin);
        } else {
            // INVISIBLE keeps the title's space in the layout, unlike GONE; the empty title is
            // still written below.
            if (titleView != null) {
                // 直接隐藏标题区域
                titleView.setVisibility(View.INVISIBLE);
            }
        }
        // The text is always replaced, which clears a previous title; visibility is restored only
        // for non-empty text.
        if (titleView != null) {
            titleView.setText(title);
            if (!TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showCoinInfo(int coinCount, double coinValue) {
        if (coinView == null) {
            return;
        }
        // A value below 0.01 would print as 0.00, so such a value or a non-positive count hides
        // the line with GONE, which also removes its space.
        if (coinCount <= 0 || coinValue < 0.01) {
            coinView.setVisibility(View.GONE);
            return;
        }
        Resources resources = context.getResources();
        SpannableStringBuilder text = new SpannableStringBuilder("我的金币: ");
        Drawable drawable = resources.getDrawable(R.drawable.my);
        // Without bounds the drawable has zero size, and the image span would draw nothing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        int startLen = text.length();
        // The three placeholder characters give the image span a range to cover; the span spans
        // exactly them, and the icon draws in their place.
        text.append("img");
        text.setSpan(new android.shadow.branch.widgets.CenterImageSpan(drawable), startLen, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        text.append(" ");

        // Groups thousands with the default locale's separator, so 12345 becomes 12,345.
        DecimalFormat format = new DecimalFormat("#,###");
        String countString = format.format(coinCount);
        startLen = text.length();
        int color = resources.getColor(R.color.lb);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        text.append(countString);
        text.setSpan(span, startLen, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Locale.CHINA pins the decimal point and two places, so 1.5 prints as ≈1.50元. With count
        // 12345 the line reads 我的金币: , then the icon, a space, and 12,345≈1.50元.
        String valueString = String.format(Locale.CHINA, "≈%.2f元", coinValue);
        startLen = text.length();
        // The value text uses a fixed ARGB color instead of a color resource.
        span = new ForegroundColorSpan(0xffffce26);
        text.append(valueString);
        text.setSpan(span, startLen, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        coinView.setText(text);
        coinView.setVisibility(View.VISIBLE);
    }

    private void reportShown() {
        reportAction(true);
    }

    private void reportDismissed() {
        reportAction(false);
    }

    private void reportAction(boolean shown) {
        if (reportEnabled && rewardInfo != null) {
            String.valueOf(getLevelScore());
            int rewardType = rewardInfo.rewardType;
        }
    }

    private void onAdShown() {
        if (!reportEnabled) {
            return;
        }
        String.valueOf(getLevelScore());
    }

    private void onAdClicked() {
        if (reportEnabled && rewardInfo != null) {
            String.valueOf(getLevelScore());
            int rewardType = rewardInfo.rewardType;
        }
    }

    /**
     * Maps multipleType 1, 2 and 3 to 11, 21 and 31, and any other value to 1; type 2, for
     * example, gives 20 + 1 = 21. Without reward data it returns 0.
     */
    private int getLevelScore() {
        if (rewardInfo == null) {
            return 0;
        }
        int score = 0;
        switch (rewardInfo.multipleType) {
            case 1:
                score = 10;
                break;
            case 2:
                score = 20;
                break;
            case 3:
                score = 30;
                break;
            default:
                break;
        }
        score += 1;
        return score;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // firstFocus is cleared on the first focus gain and is never set again.
        if (hasFocus && firstFocus) {
            firstFocus = false;
        }
    }
}
