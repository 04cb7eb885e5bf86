/*
 * Base for full-screen dialogs that show a big-image ad next to details of a Wi-Fi network. A
 * subclass supplies the content layout and an id under which ad show and click events are
 * reported. The constructor inflates that layout, wires the close button, wraps the image
 * container's children in an animated frame and stretches the window. showAd renders the material
 * with reporting callbacks or hides the ad view, shows the dialog, and fills the network name,
 * signal, connection count and speed texts. The kept material is resumed on each focus gain after
 * the first, and back presses notify the listener.
 */
package com.ellefen.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellefen.android.reward.flow.CloseListener;
import com.ellefen.android.ad.popup.wifi.model.WifiInfo;
import com.ellefen.android.stat.AdLogger;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

public abstract class WifiAdDialog extends Dialog {
    /**
     * Called from the constructor before subclass field initializers run, so it must return a
     * value that does not depend on subclass fields. The layout must contain the close button and
     * the Wi-Fi text views that showAd looks up.
     */
    protected abstract int getLayoutId();
    /**
     * Passed to AdLogger when the rendered ad reports a show or a click.
     */
    protected abstract int getAdLayoutId();
    private CloseListener callback;
    private WifiMateralView wifiView;
    // The first focus gain comes from the dialog being shown, not from returning to it.
    private boolean skipFirstFocus = true;

    private BigImageAdMaterial adSource;

    public WifiAdDialog(Context context, CloseListener callback) {
        super(context, R.style.MokeStyle);
        this.callback = callback;
        init(context);
    }

    private void initView() {
        setContentView(getLayoutId());
        wifiView = findViewById(R.id.adv_wifi_material_view);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onClose();
            }
        });
        bindImageContainer();
    }

    private void setFullScreen() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void bindImageContainer(){
        FrameLayout crlContainer = findViewById(R.id.ad_img_fl);
        addAnimalAround(crlContainer);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (callback != null) {
            callback.onBack();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // For example, showing the dialog gives focus true, which only clears the flag. Losing
        // focus later does nothing, and regaining it then resumes the ad.
        if (hasFocus && skipFirstFocus) {
            skipFirstFocus = false;
            return;
        }
        if (hasFocus && adSource != null) {
            adSource.resume();
        }
    }

    private void init(Context context) {
        initView();
        setFullScreen();
        this.setCanceledOnTouchOutside(false);
    }

    public void showAd(BigImageAdMaterial materials, DisplayParams params, WifiInfo info) {
        if (materials != null) {
            adSource = materials;
            WifiMateralView realView = wifiView;
            params.dialog = this;
            realView.setCloseView(findViewById(R.id.iv_close));
            materials.render(realView, params, new AdShowCallback() {
                @Override
                public void onAdClick() {
                    AdLogger.reportAdClick(getAdLayoutId());
                }

                @Override
                public void onAdShow() {
                    AdLogger.reportAdShow(getAdLayoutId());
                }
            });
        } else {
            wifiView.setVisibility(View.GONE);
        }

        // The dialog shows before the texts are filled. info is read even when there is no
        // material, so it must not be null.
        show();
        TextView name = findViewById(R.id.tv_wifi_name);
        TextView level = findViewById(R.id.tv_wifi_signal_desc);
        TextView count = findViewById(R.id.tv_wifi_connect_count_desc);
        TextView speed = findViewById(R.id.tv_wifi_speed_desc);

        level.setText(info.signalDesc);
        count.setText(info.connectCount + "次");
        speed.setText(info.speedDesc);

        String ssid = info.ssid;
        // An empty SSID, or one containing the unknown marker, gets a fixed fallback label;
        // otherwise double quotes are removed, so a quoted name shows without its quotes.
        if (TextUtils.isEmpty(ssid) || ssid.contains("unknown ssid")) {
            name.setText("未知的网络");
        } else {
            name.setText(ssid.replace("\"", ""));
        }

    }

    // Moves all children of the given layout into an inflated animated frame and returns that frame's left padding.
    public int addAnimalAround(FrameLayout layout) {
        int padding = 0;
        if (layout != null) {
            FrameLayout target = (FrameLayout) LayoutInflater.from(layout.getContext()).inflate(R.layout.view_animal_around, null);
            for (int i = layout.getChildCount(); i > 0; i--) {
                View view = layout.getChildAt(0);
                layout.removeView(view);
                target.addView(view);
            }
            layout.addView(target);
            padding = target.getPaddingLeft();
        }
        return padding;
    }
}
