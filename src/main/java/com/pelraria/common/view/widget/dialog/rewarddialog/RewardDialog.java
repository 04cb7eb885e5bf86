/*
 * Full-screen, non-cancelable reward dialog. setData2 fills the title, the coin line and an
 * optional double button or subtitle from a RewardDialogData. showAd can build and render an ad
 * material into the dialog before showing it, then starts the rotate and pop-in animations.
 * Closing and confirming both dismiss before notifying the RewardDialogListener, which can also
 * veto showAd through canShowAd. The style type stored by setRewardCoins decides which material
 * view initAdView builds, and show and click events are reported only while reporting is enabled.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.shadow.branch.widgets.CenterImageSpan;
import android.shadow.branch.widgets.CountCloseView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.ads.util.AdHelper;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.report.EventTracker;
import com.pelraria.common.view.widget.DoubleButton;
import com.pelraria.lib.common.utils.DrawableUtil;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.MediaView;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.widget.DialogMaterialView;
import com.fenvenex.shadow.widget.MaterialFrameLayout;

import java.text.DecimalFormat;
import java.util.Locale;

public class RewardDialog extends BaseDialog implements RewardDialogView {

    /**
     * Created by initAdView on each showAd call that has a non-null source; null if no ad was
     * rendered.
     */
    protected DialogMaterialView materialView;

    private CountCloseView closeView;
    private TextView titleView;
    private TextView subtitleView;
    private DoubleButton doubleButton;
    private TextView coinView;
    private ImageView imageView;
    private View rotateView;
    private View scaleView;
    private ViewGroup rootView;

    /**
     * Optional: each use checks it for null, so without a listener showAd is never vetoed.
     */
    private RewardDialogListener listener;
    /**
     * Null when showAd got no ad; show and onWindowFocusChanged branch on it.
     */
    private BigImageAdMaterial adSource;
    /**
     * setData2 must run before show while reporting is enabled, because trackShow reads reportPage
     * from it.
     */
    private RewardDialogData data;

    private Context context;
    private boolean firstFocus = true;
    /**
     * Checked first by each tracking method; true until setReportEnabled changes it.
     */
    private boolean reportEnabled = true;
    /**
     * Read by initAdView; left at 0 it falls to the default branch.
     */
    protected int styleType;

    public RewardDialog(Context context) {
        super(context, R.style.dl);
        init(context);
    }

    /**
     * Views are bound here in the constructor so every setter can use them at once. With cancel
     * disabled, back presses and outside taps do nothing, so the close view and the double button
     * are the dialog's own ways out.
     */
    private void init(Context context) {
        this.context = context;
        initViews();
        initWindow();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews() {
        // Inflated with no parent; any layout from getLayoutResId must contain every id looked up
        // below.
        setContentView(LayoutInflater.from(context).inflate(getLayoutResId(), null));
        rootView = findViewById(com.kwad.sdk.R.id.root);
        rotateView = findViewById(R.id.bj);
        scaleView = findViewById(R.id.uy);
        closeView = findViewById(R.id.d8);
        titleView = findViewById(R.id.rn);
        subtitleView = findViewById(R.id.wv);
        doubleButton = findViewById(R.id.ee);
        coinView = findViewById(R.id.y4);
        imageView = findViewById(R.id.rm);

        // Dismisses before onClose, so the listener sees the dialog already closed and its
        // animations cleared.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        // Always dismisses, but calls onConfirm only when both a listener and data are set. The
        // click is reported only if doubleEnabled, and trackClick then narrows it to reward type
        // 11.
        doubleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null && data != null) {
                    listener.onConfirm();
                    if (data.doubleEnabled) {
                        trackClick();
                    }
                }
            }
        });
    }

    private void initWindow() {
        initFullScreenWindow();
    }

    /**
     * MATCH_PARENT in both directions makes the dialog cover the whole screen instead of wrapping
     * its content.
     */
    private void initFullScreenWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attrs);
    }

    /**
     * Called from the constructor, so an override runs before a subclass's own field initializers.
     */
    protected int getLayoutResId() {
        return R.layout.ce;
    }

    /**
     * Text binding always runs; the rest depends on rewardType. Types 2 and 11 show the double
     * button with data.multiple unless it is -1, types 4 and 15 show the subtitle, and type 3
     * swaps the image and adds 8dp top padding. For example, type 11 with multiple 3 shows the
     * button with 3.
     */
    @Override
    public void setData2(RewardDialogData data) {
        this.data = data;
        if (!TextUtils.isEmpty(data.btnText)) {
            doubleButton.setBtnText(data.btnText);
        }
        bindRewardText(data);
        bindCoinText(data.coinCount, data.coinValue);
        if (data.rewardType == 2 || data.rewardType == 11) {
            if (-1 != data.multiple) {
                doubleButton.setVisibility(View.VISIBLE);
                doubleButton.setMultiple(data.multiple);
            }
        } else if (data.rewardType == 4 || data.rewardType == 15) {
            showSubtitle(data.subtitleCount);
        } else if (data.rewardType == 3) {
            imageView.setImageResource(R.drawable.ut);
            imageView.setPadding(0, (int) AdHelper.dpToPx(8), 0, 0);
        }
    }


    @Override
    public void setListener(RewardDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    /**
     * Only stores the style type; it takes effect in initAdView, so it must be called before
     * showAd.
     */
    @Override
    public void setRewardCoins(int styleType) {
        this.styleType = styleType;
    }

    /**
     * Returns false and shows nothing if the listener vetoes. Otherwise it renders the ad when a
     * source is given, shows the dialog either way and returns true. The animations are posted so
     * they start on a later pass of the main loop, after show has attached the views.
     */
    @Override
    public boolean showAd(final BigImageAdMaterial source) {
        if (listener != null && !listener.canShowAd()) {
            return false;
        }
        this.adSource = source;
        if (adSource != null) {
            initAdView();
            DisplayParams params = new DisplayParams();
            params.context = getContext();
            int[] news = {16, 8, 1};
            params.displayStyles = news;
            params.pieProgressRadius = 7f;
            params.dialog = this;

            // Ad exposure and click arrive here; both tracking targets return at once when
            // reporting is disabled.
            adSource.render(materialView, params, new AdShowCallback() {
                @Override
                public void onAdShow() {
                    trackExposure();
                }

                @Override
                public void onAdClick() {
                    onAdComplete();
                }
            });
        }
        show();
        rotateView.post(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        });
        return true;
    }

    /**
     * The close countdown gets type 3 with an ad and 0 without. showAd assigns adSource before
     * calling show, so the type matches the current ad.
     */
    @Override
    public void show() {
        super.show();
        int countType = adSource == null ? 0 : 3;
        closeView.startCount(countType);
        onShown();
    }

    /**
     * The rotation repeats without end, so both animations are cleared before the window goes
     * away.
     */
    @Override
    public void dismiss() {
        if (rotateView.getAnimation() != null) {
            rotateView.clearAnimation();
        }
        if (scaleView.getAnimation() != null) {
            scaleView.clearAnimation();
        }
        super.dismiss();
        onDismissed();
    }

    /**
     * rotateView turns once every 7 seconds around its center at constant speed and never stops on
     * its own. scaleView grows from zero to full size around its center over 600 ms after a 300 ms
     * delay, and the overshoot tension of 2 carries it briefly past full size.
     */
    private void startAnimations() {
        RotateAnimation rotate = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(7000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotateView.startAnimation(rotate);

        ScaleAnimation scale = new ScaleAnimation(0f, 1f, 0f, 1f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(600L);
        scale.setStartOffset(300);
        scale.setInterpolator(new OvershootInterpolator(2f));
        scaleView.startAnimation(scale);
    }

    /**
     * Priority: titleText, then the min-max range when both are positive, then max alone, else
     * min. For example, with no titleText, min 0 and max 50, the max-only string gets 50; with
     * both at 0 it falls through to the min string with 0.
     */
    private void bindRewardText(RewardDialogData data) {
        Resources resources = context.getResources();
        String text;
        if (!TextUtils.isEmpty(data.titleText)) {
            text = data.titleText;
        } else if (data.rewardMin > 0 && data.rewardMax > 0) {
            text = resources.getString(R.string.fs, data.rewardMin, data.rewardMax);
        } else if (data.rewardMax > 0) {
            text = resources.getString(R.string.ef, data.rewardMax);
        } else {
            text = resources.getString(R.string.fu, data.rewardMin);
        }
        titleView.setText(text);
    }

    /**
     * Only reward types 4 and 15 reach here.
     */
    private void showSubtitle(int subtitleCount) {
        subtitleView.setVisibility(View.VISIBLE);
        Resources resources = context.getResources();
        String subtitleText = resources.getString(R.string.el, subtitleCount);
        subtitleView.setText(subtitleText);
    }

    /**
     * Hides the line when there are no coins or the value is below 0.01. Otherwise the line is a
     * label, the coin icon, a space, the grouped count and the value, each number in its own
     * color. For example, 12345 coins worth 1.5 gives "12,345" and "≈1.50元".
     */
    private void bindCoinText(final int coinCount, final double coinValue) {
        if (coinCount <= 0 || coinValue < 0.01) {
            coinView.setVisibility(View.GONE);
            return;
        }

        Resources resources = context.getResources();
        SpannableStringBuilder sb = new SpannableStringBuilder("我的金币: ");
        Drawable coinIcon = resources.getDrawable(R.drawable.my);
        coinIcon.setBounds(0, 0, coinIcon.getIntrinsicWidth(), coinIcon.getIntrinsicHeight());
        // The three placeholder characters only carry the image span, which draws the icon
        // centered in their place; the bounds set above give the icon its size.
        int l = sb.length();
        sb.append("img");
        sb.setSpan(new CenterImageSpan(coinIcon), l, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.append(" ");

        String coinCountStr = new DecimalFormat("#,###").format(coinCount);
        l = sb.length();
        int color = resources.getColor(R.color.lb);
        ForegroundColorSpan coinCountSpan = new ForegroundColorSpan(color);
        sb.append(coinCountStr);
        sb.setSpan(coinCountSpan, l, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Locale.CHINA keeps a point as the decimal separator whatever the device locale; %.2f
        // rounds to two places.
        String coinValueStr = String.format(Locale.CHINA, "≈%.2f元", coinValue);
        l = sb.length();
        color = resources.getColor(R.color.gv);
        ForegroundColorSpan coinValueSpan = new ForegroundColorSpan(color);
        sb.append(coinValueStr);
        sb.setSpan(coinValueSpan, l, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        coinView.setText(sb);
    }

    private void loadAdIfNeeded() {
        if (adSource != null) {
            trackExposure();
        }
    }

    private void onShown() {
        loadAdIfNeeded();
        trackShow(true);
    }

    private void trackExposure() {
        if (!reportEnabled) return;
        String multiple = String.valueOf(getMultiple());
        int rewardType = data.rewardType;
        String param = "";
        if (!TextUtils.isEmpty(param)) {
        }
    }

    /**
     * Maps multipleType 1, 2 and 3 to 10, 20 and 30 and anything else to 0, then adds one; type 2
     * yields 21, type 0 yields 1.
     */
    private int getMultiple() {
        int multiple;
        switch (data.multipleType) {
            case 1:
                multiple = 10;
                break;
            case 2:
                multiple = 20;
                break;
            case 3:
                multiple = 30;
                break;
            default:
                multiple = 0;
                break;
        }
        return multiple + 1;
    }

    private void onAdComplete() {
        if (!reportEnabled) return;
        String multiple = String.valueOf(getMultiple());
        switch (data.rewardType) {
            default:
                break;
        }

    }

    /**
     * Only rewardType 11 sets an event id; for any other type eventId stays null and the empty
     * check skips the report.
     */
    private void trackClick() {
        if (!reportEnabled) return;
        String eventId = null;
        String pageId = data.reportPage;
        switch (data.rewardType) {
            case 11:
                eventId = "1000011";
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            EventTracker.report(eventId, "page", "", "", pageId, "click");
        }
    }

    private void onDismissed() {
    }

    /**
     * Same selection as trackClick: only rewardType 11 reports, while type 15 and the rest leave
     * no id.
     */
    private void trackShow(boolean shown) {
        if (!reportEnabled) return;
        String eventId = null;
        String pageId = data.reportPage;
        switch (data.rewardType) {
            case 11:
                eventId = "1000011";
                break;
            case 15:
                break;
        }
        if (!TextUtils.isEmpty(eventId)) {
            EventTracker.report(eventId, "page", "", "", pageId, "show");
        }
    }

    /**
     * Resumes the ad on each focus gain while one is attached.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstFocus) {
            firstFocus = false;
        }
        if (hasFocus && adSource != null) {
            adSource.resume();
        }
    }

    /**
     * Any exception from Color.parseColor, such as for a malformed or empty string, yields the
     * default.
     */
    private int parseColorOrDefault(String color, int defaultColor) {
        int result = defaultColor;
        try {
            result = Color.parseColor(color);
        } catch (Exception ignored) {

        }
        return result;
    }

    /**
     * 创建Material视图
     */
    protected void initAdView() {
        // Types 5, 6, 7, 8 and 9 inflate a container layout, with 9 reusing the one for 5; type 4
        // uses a MaterialFrameLayout, and 2, 3 and the default a plain FrameLayout. Each branch
        // hands closeView to its material view, and type 8 alone narrows the side padding from
        // 21dp to 5dp.
        FrameLayout container;
        int paddingHor = (int) AdHelper.dpToPx(21);
        Context context = getContext();

        switch (styleType) {
            case 5:
                container = (FrameLayout) View.inflate(context, R.layout.ap, null);
                materialView = new RewardMaterialView(context);
                ((RewardMaterialView) materialView).setCloseView(closeView);
                break;
            case 6:
                container = (FrameLayout) View.inflate(context, R.layout.aq, null);
                materialView = new RewardMaterialView(context);
                ((RewardMaterialView) materialView).setCloseView(closeView);
                break;
            case 2:
                container = new FrameLayout(context);
                materialView = new RewardMaterialView2(context);
                ((RewardMaterialView2) materialView).setCloseView(closeView);
                break;
            case 3:
                container = new FrameLayout(context);
                materialView = new RewardMaterialView3(context);
                ((RewardMaterialView3) materialView).setCloseView(closeView);
                break;
            case 4:
                container = new MaterialFrameLayout(context);
                materialView = new RewardMaterialView(context);
                ((RewardMaterialView) materialView).setCloseView(closeView);
                break;
            case 7:
                container = (FrameLayout) View.inflate(context, R.layout.ar, null);
                materialView = new RewardMaterialView(context);
                ((RewardMaterialView) materialView).setCloseView(closeView);
                break;
            case 8:
                container = (FrameLayout) View.inflate(context, R.layout.as, null);
                materialView = new RewardMaterialView8(context);
                paddingHor = (int) AdHelper.dpToPx(5);
                ((RewardMaterialView8) materialView).setCloseView(closeView);
                break;
            case 9:
                container = (FrameLayout) View.inflate(context, R.layout.ap, null);
                materialView = new RewardMaterialView9(context);
                ((RewardMaterialView9) materialView).setCloseView(closeView);
                break;
            default:
                container = new FrameLayout(context);
                materialView = new RewardMaterialView(context);
                ((RewardMaterialView) materialView).setCloseView(closeView);
                break;
        }
        // The material view goes into the dialog's ad slot, the MediaView into the separate
        // container; bindMediaView links the two.
        ViewGroup adContainer = findViewById(R.id.az);
        adContainer.setPadding(paddingHor, 0, paddingHor, 0);
        adContainer.addView(materialView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        MediaView mediaView = new MediaView(context);
        container.addView(mediaView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        materialView.bindMediaView(container, mediaView);
        // Style 1 gets the default views plus the stored colors; this runs after the material view
        // is added, so the dialog's findViewById searches it too.
        if (styleType == 1) {
            applyPollingStyle();
        }
    }

    /**
     * Three colors stored in SpStorage override resource colors when they parse. The detail button
     * gets a rounded background with the dimen radius and its own text color, and the double
     * button gets its own text color.
     */
    protected void applyPollingStyle() {
        Resources res = context.getResources();
        String color_detail_btn = SpStorage.getString("polling_reward_dialog_detail_btn_color", "");
        String color_detail_font = SpStorage.getString("polling_reward_dialog_detail_font_color", "");
        String color_double_font = SpStorage.getString("polling_reward_dialog_double_font_color", "");
        int int_color_btn, int_color_detail_font, int_color_double_font;
        int_color_btn = parseColorOrDefault(color_detail_btn, res.getColor(R.color.gp));
        int_color_detail_font = parseColorOrDefault(color_detail_font, res.getColor(R.color.gq));
        int radius = res.getDimensionPixelOffset(R.dimen.du);
        GradientDrawable bgDrawable = DrawableUtil.createRoundRect(int_color_btn, radius);

        TextView detailBtn = findViewById(R.id.a8);
        detailBtn.setBackgroundDrawable(bgDrawable);
        detailBtn.setTextColor(int_color_detail_font);
        int_color_double_font = parseColorOrDefault(color_double_font, res.getColor(R.color.gg));
        doubleButton.setBtnTextColor(int_color_double_font);
    }
}
