/*
 * Shows a full-screen reward dialog. The constructor inflates the layout, wires the close view and
 * the double-reward button, and stretches the window; callers then chain setDoubleEnabled,
 * bindRewardInfo and setCoinInfo before calling showAd. showAd may render a big-image ad, then
 * shows the dialog, starts the close countdown and starts the coin and bounce animations. The
 * double button dismisses the dialog and claims the reward, through SignRepository.sign when the
 * polling config disables ads or through CheckInHelper.checkIn otherwise. Every dismissal clears
 * the animations, records a page event and calls Callback.onDismissed.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.shadow.branch.widgets.CountCloseView;
import android.shadow.branch.widgets.DrawableSpan;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.busniess.polling.config.PollingConfig;
import com.pelraria.busniess.taskcenter.bean.SignedInfo;
import com.pelraria.busniess.taskcenter.callback.SignCallback;
import com.pelraria.busniess.taskcenter.data.SignRepository;
import com.pelraria.busniess.taskcenter.click.CheckInHelper;
import com.pelraria.common.view.widget.DoubleButton;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.MaterialView;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

import java.text.DecimalFormat;
import java.util.Locale;

public class RewardDialog2 extends BaseDialog {

    /**
     * Receives claim results and dismissal. The double button dismisses before it starts its
     * claim, so onDismissed does not mean the claim has finished; onRewardGot carries the
     * SignedInfo from whichever claim path succeeded.
     */
    public interface Callback {
        void onRewardGot(SignedInfo signedInfo);
        void onDismissed();
    }

    private Context context;
    private ViewGroup rootView;
    private View coinView;
    private TextView multipleText;
    private View bounceView;
    private TextView descText;
    private TextView coinsText;
    private DoubleButton doubleButton;
    private RelativeLayout contentLayout;

    private View adContainer;
    protected MaterialView adView;
    private CountCloseView closeView;

    private BigImageAdMaterial adSource;

    private boolean firstFocus = true;
    private Callback listener;

    /**
     * Set by bindRewardInfo and sent as text by both claim paths, so bindRewardInfo must run
     * before the button can claim the right reward; it stays 0 until then.
     */
    private int rewardId;
    /**
     * Read only inside bindRewardInfo, so setDoubleEnabled must be called before it for the
     * multiple label to appear.
     */
    private boolean doubleEnabled;

    public RewardDialog2(Context context) {
        super(context, R.style.dl);
        this.context = context;
        initViews(context);
        setFullScreen();
    }

    private void initViews(Context context) {
        // Inflated without a parent view, so the dialog's size is set afterwards by setFullScreen.
        setContentView(LayoutInflater.from(context).inflate(R.layout.cj, null));

        this.rootView = findViewById(com.kwad.sdk.R.id.root);
        this.coinView = findViewById(R.id.bj);
        this.multipleText = findViewById(R.id.zt);
        this.bounceView = findViewById(R.id.q4);
        this.descText = findViewById(R.id.rn);
        this.coinView = findViewById(R.id.bj);
        this.doubleButton = findViewById(R.id.ee);
        this.adContainer = findViewById(R.id.ed);
        this.coinsText = findViewById(R.id.y4);
        this.adView = findViewById(R.id.ay);
        this.contentLayout = findViewById(com.kwad.sdk.R.id.content);

        closeView = findViewById(R.id.d8);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        doubleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click event is recorded before dismissal, so it is tracked even if the claim
                // later fails.
                EventTracker.track("1300034", "entry", "", "" ,"", "click");
                // Dismissing first closes the dialog, stops its animations and fires onDismissed
                // whatever the claim's outcome.
                dismiss();
                // With ads disabled, the reward is claimed directly with "0" as the first argument
                // and the reward id as text, and only this path shows a success toast; both paths
                // show the same failure toast.
                if(PollingConfig.isAdDisabled()) {
                    SignRepository.sign("0", "" + rewardId, new SignCallback() {
                        @Override
                        public void onSuccess(SignedInfo data) {
                            if(listener != null) {
                                listener.onRewardGot(data);
                            }
                            ToastUtils.show("领取成功");
                        }

                        @Override
                        public void onFailure() {
                            ToastUtils.show("领取失败");
                        }
                    });
                }else {
                    CheckInHelper.checkIn(context, rewardId+"", new SignCallback() {
                        @Override
                        public void onSuccess(SignedInfo signedInfo) {
                            if(listener != null) {
                                listener.onRewardGot(signedInfo);
                            }
                        }

                        @Override
                        public void onFailure() {
                            ToastUtils.show("领取失败");
                        }
                    });
                }

            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(listener != null) {
                    listener.onDismissed();
                }
            }
        });
    }

    private void setFullScreen() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * A null material means no ad is rendered, and the dialog shows with the no-ad close mode.
     * Otherwise the material is stored in adSource before show() runs, because show reads it to
     * pick the close mode. The ad view gets the close view when it is the dialog's own material
     * view type.
     */
    public void showAd(BigImageAdMaterial bigImageAd) {
        this.adSource = bigImageAd;
        if (adSource != null) {
            if(adView instanceof SignRewardDialogMaterialView) {
                ((SignRewardDialogMaterialView)adView).setCloseView(closeView);
            }
            contentLayout.setBackgroundResource(R.drawable.f9);
            adContainer.setVisibility(View.VISIBLE);
            DisplayParams params = new DisplayParams();
            params.context = getContext();
            params.displayStyles = new int[]{8, 1};
            params.cornerRadius = 5;
            params.dialog = this;
            adView.setVisibility(View.VISIBLE);
            // Renders the material into the now visible adView, with this dialog and its context
            // in the display params.
            adSource.render(adView, params, new AdShowCallback() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick() {
                }
            });
        }
        show();
        // Posting defers the animations until after the current message, once show has attached
        // the dialog's views.
        coinView.post(new Runnable() {
            @Override
            public void run() {
                startAnimations();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Close mode is 0 without an ad and 3 with one, taken from whatever adSource was last set;
        // a direct show() before showAd counts as no ad.
        int closeMode = adSource == null ? 0 : 3;
        closeView.startCount(closeMode);
        trackShow();
    }

    @Override
    public void dismiss() {
        // The coin rotation repeats forever and the bounce keeps its end state, so both are
        // cleared before the window goes away.
        if(coinView.getAnimation() != null) {
            coinView.clearAnimation();
        }
        if(bounceView.getAnimation() != null) {
            bounceView.clearAnimation();
        }
        super.dismiss();
        trackDismiss();
    }

    public RewardDialog2 setDoubleEnabled(boolean enabled) {
        this.doubleEnabled = enabled;
        return this;
    }

    /**
     * Stores the id, fills the description from an HTML string resource formatted with the id and
     * reward, and sets -1 on the button. A multiple of -1 hides the label. For example, multiple 2
     * with doubling enabled shows "已翻2倍", while any multiple with doubling disabled hides it.
     */
    public RewardDialog2 bindRewardInfo(final int rewardId, int reward, int multiple) {
        this.rewardId = rewardId;
        String desc = context.getResources().getString(R.string.pe, rewardId, reward);
        descText.setText(Html.fromHtml(desc));

        doubleButton.setMultiple(-1);

        if(multiple != -1 && doubleEnabled) {
            multipleText.setVisibility(View.VISIBLE);
            multipleText.setText("已翻" + multiple + "倍");
        }else {
            multipleText.setVisibility(View.GONE);
        }

        return this;
    }

    /**
     * Hides the coin line and returns early when coins are 0 or less or cash is below 0.01.
     * Otherwise it builds the label, an icon, a space, the coins with thousands grouping and the
     * cash in a colour span; for example, 12345 coins and 1.234 cash give "12,345" then "≈1.23元".
     */
    public RewardDialog2 setCoinInfo(int coins, double cash) {
        if(coins <= 0 || cash < 0.01) {
            coinsText.setVisibility(View.GONE);
            return this;
        }
        Resources resources = context.getResources();
        SpannableStringBuilder spannable = new SpannableStringBuilder("我的金币: ");
        Drawable coinIcon = resources.getDrawable(R.drawable.my);
        // Bounds must be set for the span to take up space; here they match the icon's intrinsic
        // size.
        coinIcon.setBounds(0, 0, coinIcon.getIntrinsicWidth(), coinIcon.getIntrinsicHeight());
        int iconStartIndex = spannable.length();
        // The three placeholder characters are covered by the DrawableSpan, so the icon is drawn
        // in their place.
        spannable.append("img");
        spannable.setSpan(new DrawableSpan(coinIcon),
                iconStartIndex, spannable.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannable.append(" ");
        spannable.append(new DecimalFormat("#,###").format(coins));
        // Locale.CHINA fixes '.' as the decimal separator, and %.2f rounds to two places.
        String cashStr = String.format(Locale.CHINA, "≈%.2f元", cash);
        int cashStartIndex = spannable.length();
        int cashColor = resources.getColor(R.color.gv);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(cashColor);
        spannable.append(cashStr);
        spannable.setSpan(foregroundColorSpan, cashStartIndex, spannable.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        coinsText.setText(spannable);

        return this;
    }

    /**
     * The coin turns a full circle about its centre every 8 seconds, at a steady speed and without
     * end. After a 600 ms delay the bounce view moves 30 pixels down over 800 ms, overshooting
     * with tension 5, and it stays at its end position because fill-after is set.
     */
    private void startAnimations() {
        RotateAnimation coinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        coinAnimation.setDuration(8000);
        coinAnimation.setInterpolator(new LinearInterpolator());
        coinAnimation.setRepeatCount(Animation.INFINITE);
        coinView.startAnimation(coinAnimation);

        TranslateAnimation bounceAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 30);
        bounceAnimation.setDuration(800);
        bounceAnimation.setStartOffset(600);
        bounceAnimation.setFillAfter(true);
        bounceAnimation.setInterpolator(new OvershootInterpolator(5));
        bounceView.startAnimation(bounceAnimation);
    }


    private void trackShow() {
        trackPage(true);
    }

    private void trackDismiss() {
        trackPage(false);
    }

    /**
     * Both outcomes use the same event id and differ only in the action, so a dismissal of any
     * kind is recorded as a click.
     */
    private void trackPage(boolean show) {
        if(show) {
            EventTracker.track("1300027", "page", "", "" ,"", "show");
        }else {
            EventTracker.track("1300027", "page", "", "" ,"", "click");
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && firstFocus) {
            firstFocus = false;
        }
    }

    public void setResultListener(Callback listener) {
        this.listener = listener;
    }
}
