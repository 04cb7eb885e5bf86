/*
 * Shows a full-screen big-image ad in a dialog and reports closing to a listener. The constructor
 * inflates the layout, wires the close button, wraps the image container's children in an animated
 * frame and stretches the window. showAd then renders the material into the material view, or
 * hides that view, and shows the dialog either way. The material passed to showAd is kept so that
 * focus gains after the first one resume it. Back presses also notify the listener.
 */
package com.ellefen.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ellefen.android.reward.flow.CloseListener;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

public class CleanAdDialog extends Dialog {
    private CloseListener callback;
    private CleanMateralView materialView;
    // The first focus gain comes from the dialog being shown, not from returning to it.
    private boolean skipFirstFocus = true;

    /**
     * Set only by showAd with a non-null material; while it is null, focus changes resume nothing.
     */
    private BigImageAdMaterial adSource;

    public CleanAdDialog(Context context, CloseListener callback) {
        super(context, R.style.MokeStyle);
        this.callback = callback;
        // Runs from the constructor, so all views are found before showAd is called.
        init(context);
    }

    private void initView() {
        setContentView(R.layout.adv_dia_clean_ad);
        materialView = findViewById(R.id.adv_clean_material_view);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener's onClose runs.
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

    @Override
    public void onBackPressed() {
        // Dialog's default back handling runs first; the listener is then told through onBack when
        // one is set.
        super.onBackPressed();
        if (callback != null) {
            callback.onBack();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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

    public void showAd(BigImageAdMaterial materials, DisplayParams params) {
        if (materials != null) {
            adSource = materials;
            CleanMateralView realView = materialView;
            // The renderer gets this dialog and the close view before render, and render is given
            // no show callback.
            params.dialog = this;
            realView.setCloseView(findViewById(R.id.iv_close));
            materials.render(realView, params, null);
        } else {
            // With no material the dialog still shows, with the close button still working.
            materialView.setVisibility(View.GONE);
        }
        show();
    }

    private void bindImageContainer(){
        FrameLayout crlContainer = findViewById(R.id.ad_img_fl);
        addAnimalAround(crlContainer);
    }

    // Moves all children of the given layout into an inflated animated frame and returns that frame's left padding.
    public int addAnimalAround(FrameLayout layout) {
        int padding = 0;
        if (layout != null) {
            FrameLayout target = (FrameLayout) LayoutInflater.from(layout.getContext()).inflate(R.layout.view_animal_around, null);
            // Always takes index 0 because each removal shifts the remaining children down, and
            // counting from the starting child count keeps the loop bound fixed. For example,
            // children A, B and C are moved in that order, so the frame keeps A, B, C.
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
