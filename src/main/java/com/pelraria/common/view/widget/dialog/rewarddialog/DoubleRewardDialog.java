/*
 * Shows a full-screen dialog that announces a multiplied reward and loads an ad into one of its
 * containers; back presses and outside touches cannot cancel it. The constructor inflates the
 * layout, looks up the views and starts a scale animation on the content area. showDoubled then
 * wires the click handling, fills both texts and requests the ad. A click on the content area
 * records a tracking event and calls the confirm callback before dismissing, while the close
 * button only dismisses. Listeners are attached only in showDoubled, so clicks do nothing until it
 * has been called.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.shadow.branch.AdContainerLoader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.report.EventTracker;
import com.pelraria.common.reminder.AnimUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.render.ContainerCallback;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

public class DoubleRewardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Called once for each click on the content area, before the dialog dismisses.
     */
    public interface DoubleRewardCallback {
        void onConfirm();
    }

    private Context context;
    private LayoutInflater inflater;
    private ImageView closeButton;
    private TextView titleView;
    private TextView subtitleView;

    private RelativeLayout contentLayout;
    private LinearLayout bodyLayout;
    private FrameLayout adContainer;
    private FrameLayout adContainerTwo;

    private DoubleRewardCallback callback;

    public DoubleRewardDialog(Context context) {
        super(context, R.style.dk);
        initialize(context);
        setupWindow();
    }

    private void initialize(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        View contentView = this.inflater.inflate(R.layout.fq, null);
        setContentView(contentView);

        this.closeButton = contentView.findViewById(R.id.in);
        this.titleView = contentView.findViewById(R.id.a4d);
        this.subtitleView = contentView.findViewById(R.id.a4c);
        this.contentLayout = contentView.findViewById(R.id.sf);
        this.bodyLayout = contentView.findViewById(R.id.nj);
        this.adContainer = contentView.findViewById(R.id.ad);
        this.adContainerTwo = contentView.findViewById(R.id.a2);

        // The animation starts at construction, before the dialog is shown.
        AnimUtils.startScaleAnimation(contentLayout, 1000L, 1.1f, 1.0f, 1.1f);
    }

    private void setupWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        // Back presses and outside touches are ignored, so only the two click targets close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * For example, multiple 3 and doubleText "2" set the title to "3" and the subtitle to "已翻2倍".
     */
    public void showDoubled(int multiple, String doubleText) {
        closeButton.setOnClickListener(this);
        contentLayout.setOnClickListener(this);

        titleView.setText(String.valueOf(multiple));
        subtitleView.setText(String.format("已翻%s倍", doubleText));

        // The ad is requested on every call, so calling this twice loads twice.
        loadAd();
    }

    private void loadAd() {
        AdContainerLoader loader = new AdContainerLoader();
        // Every callback is empty, so a load error or success changes nothing in this dialog.
        loader.setCallback(new ContainerCallback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onSuccess(BigImageAdMaterial material) {
            }

            @Override
            public void onResult(int result) {
            }
        });
        loader.show("bignormal", "poplxsy", adContainer, 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in:
                dismiss();
                break;
            case R.id.sf:
                // The event is recorded before the callback runs, even when no callback is set.
                EventTracker.track("1700001", "entry", "", "", "0", "click");
                if (callback != null) {
                    callback.onConfirm();
                }
                dismiss();
                break;
        }
    }

    /**
     * The callback may be null or replaced at any time; only the value held at click time is used.
     */
    public void setCallback(DoubleRewardCallback callback) {
        this.callback = callback;
    }
}
