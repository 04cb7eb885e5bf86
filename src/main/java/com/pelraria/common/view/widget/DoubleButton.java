/*
 * Builds two child TextViews in code: a full-size, centred white label, and a small red badge
 * pinned top-right that draws over the label because it is added second. The label's first text
 * comes from the layout's android:text, falling back to a claim string resource. The badge starts
 * gone and is shown only through setMultiple.
 */
package com.pelraria.common.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelraria.yuezou.R;

/**
 * The claim button of the reward dialogs: a text (android:text in the layout, or setBtnText) with
 * a "×N" badge in its top-right corner. setMultiple(-1) hides the badge.
 */
public class DoubleButton extends FrameLayout {

    private final TextView textView;
    private final TextView badgeView;

    public DoubleButton(Context context) {
        // Chains to the two-argument constructor with null attrs, which yields no text and so the
        // fallback string.
        this(context, null);
    }

    public DoubleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(0xFFFFFFFF);
        // Text sizes here are sp (the default unit of setTextSize), while the badge padding below
        // is raw px.
        textView.setTextSize(17);
        // Reads only android:text from the layout attributes, and recycles the TypedArray as soon
        // as it has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.text});
        CharSequence text = a.getText(0);
        a.recycle();
        textView.setText(text != null ? text : context.getString(R.string.i5_claim));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        badgeView = new TextView(context);
        badgeView.setTextColor(0xFFFFFFFF);
        badgeView.setTextSize(12);
        badgeView.setBackgroundColor(0xFFE8443A);
        badgeView.setPadding(8, 2, 8, 2);
        badgeView.setVisibility(GONE);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    public void setBtnText(String text) {
        textView.setText(text);
    }

    public void setBtnTextColor(int color) {
        textView.setTextColor(color);
    }

    /** Shows "×multiple" in the badge; -1 hides it. */
    public void setMultiple(int multiple) {
        if (multiple == -1) {
            badgeView.setVisibility(GONE);
        } else {
            // Formats the number into a string resource with a format argument; every value other
            // than -1, including 0 and other negatives, shows the badge.
            badgeView.setText(getContext().getString(R.string.i5_multiple, multiple));
            badgeView.setVisibility(VISIBLE);
        }
    }
}
