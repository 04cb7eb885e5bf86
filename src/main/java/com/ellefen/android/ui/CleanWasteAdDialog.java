/*
 * Shows a full-screen big-image ad dialog whose title states a size with the number highlighted.
 * Construction inflates the layout, wires the close button to dismiss and then call the listener's
 * onClose, wraps the image container's children in an animated frame and stretches the window.
 * showAd renders the material into the material view, or hides that view when there is none, shows
 * the dialog, and then formats and colors the title. The material is not kept, and back presses
 * use only Dialog's default handling, so the listener hears only about the close button.
 */
package com.ellefen.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellefen.android.reward.flow.CloseListener;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

public class CleanWasteAdDialog extends Dialog {
    private CloseListener callback;
    private CleanWasteMateralView materialView;
    private TextView titleView;
    public CleanWasteAdDialog(Context context, CloseListener callback) {
        super(context, R.style.MokeStyle);
        this.callback = callback;
        init(context);
    }

    private void initView() {
        setContentView(R.layout.adv_dia_cleanwaste_ad);
        titleView = findViewById(R.id.tv_title);
        materialView = findViewById(R.id.adv_com_material_view);

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onClose();
            }
        });
        // Needs the content view set above, since it looks up ad_img_fl; a missing container
        // leaves the layout as it is.
        bindImageContainer();
    }

    private void setFullScreen() {
        Window window = this.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
    }

    private void init(Context context) {
        initView();
        setFullScreen();
        // Outside touches do not dismiss; the close button and back press still do.
        this.setCanceledOnTouchOutside(false);
    }

    public void showAd(BigImageAdMaterial materials, DisplayParams params, float size) {
        if (materials != null) {
            CleanWasteMateralView realView = materialView;
            params.dialog = this;
            realView.setCloseView(findViewById(R.id.iv_close));
            materials.render(realView, params, null);
        } else {
            materialView.setVisibility(View.GONE);
        }
        show();
        // The size is a format argument to the string resource, so how it appears follows that
        // resource's format.
        String str = getContext().getResources().getString(R.string.moke_clean_remain_already_desc, size);
        SpannableString ss = new SpannableString(str);
        // The first "M" marks the exclusive end of the span; for example, with "M" at index 7 the
        // color covers indices 3 to 6.
        int yun = str.indexOf("M");
        // Highlights the size text between the fixed prefix and the "M" unit.
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#0AAFF3"));
        ss.setSpan(span, 3, yun, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(ss);
    }

    private void bindImageContainer(){
        FrameLayout crlContainer = findViewById(R.id.ad_img_fl);
        addAnimalAround(crlContainer);
    }

    // Moves all children of the given layout into an inflated animated frame and returns that frame's left padding.
    public int addAnimalAround(FrameLayout layout) {
        int padding = 0;
        if (layout != null) {
            // Inflated without a parent, so the root's layout_ attributes are dropped and the
            // frame takes this container's default params when it is added.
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
