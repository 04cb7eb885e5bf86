/*
 * Places four children in a FrameLayout by gravity: a 48dp-wide back image at the left, a
 * wrap-content title at the centre, a 48dp-wide right image at the right and a 1 px line at the
 * bottom. The title is centred on the whole bar rather than between the buttons, so a long title
 * can run under them. setLeftBtnOnClickListener replaces any earlier listener on the back image.
 */
package com.pelraria.common.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.yuezou.R;

/**
 * A screen's title bar: back button on the left, centred title, an optional right button and a
 * divider line along the bottom.
 */
public class TitleBar extends FrameLayout {

    /**
     * Callback for taps on the back image; the bar itself does not close the activity.
     */
    public interface OnLeftBtnClickListener {
        void onLeftBtnClick();
    }

    private final ImageView leftButton;
    private final TextView titleView;
    private final ImageView rightButton;
    private final View line;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // At least 48dp tall; the bar can still grow with its layout height.
        setMinimumHeight(DensityUtils.dp2px(48));
        // 12dp of side padding inside each 48dp button leaves a 24dp area for the icon, which
        // ScaleType.CENTER draws unscaled.
        int pad = DensityUtils.dp2px(12);

        leftButton = new ImageView(context);
        leftButton.setImageResource(R.drawable.i5_back);
        leftButton.setScaleType(ImageView.ScaleType.CENTER);
        leftButton.setPadding(pad, 0, pad, 0);
        addView(leftButton, new LayoutParams(DensityUtils.dp2px(48), LayoutParams.MATCH_PARENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL));

        titleView = new TextView(context);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine();
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        rightButton = new ImageView(context);
        rightButton.setPadding(pad, 0, pad, 0);
        addView(rightButton, new LayoutParams(DensityUtils.dp2px(48), LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));

        line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        // A height of 1 means 1 px, not 1dp, so the line stays a hairline at any density.
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));
    }

    public void setTitelText(String text) {
        titleView.setText(text);
    }

    public void setTitelTextColor(int color) {
        titleView.setTextColor(color);
    }

    /** The title colour from a colour resource. */
    public void setContentTitleTextColor(int colorRes) {
        // Takes a colour resource id, not a colour value; an ARGB value passed here is looked up
        // as an id and makes the lookup throw NotFoundException.
        titleView.setTextColor(getResources().getColor(colorRes));
    }

    public void setLeftBtnOnClickListener(final OnLeftBtnClickListener listener) {
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the click handler does nothing, yet the button stays
                // clickable and still takes the taps.
                if (listener != null) {
                    listener.onLeftBtnClick();
                }
            }
        });
    }

    public void setLeftImgBtnImg(int resId) {
        leftButton.setImageResource(resId);
    }

    public void showLeftBtn() {
        leftButton.setVisibility(VISIBLE);
    }

    public void setRightBtnVisible(boolean visible) {
        rightButton.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Shows or hides the line along the bottom. */
    public void setDividerVisible(boolean visible) {
        line.setVisibility(visible ? VISIBLE : GONE);
    }

    /** Colours the status bar of the hosting activity to match the bar. */
    public void setCustomStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21; on older versions, or with a context
        // that is not an Activity, such as a wrapper, the status bar is left as it is.
        if (getContext() instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((Activity) getContext()).getWindow().setStatusBarColor(color);
        }
    }
}
