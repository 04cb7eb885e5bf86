/*
 * Switches between two px text sizes and two colours when the navigator calls onSelected or
 * onDeselected; the index and count are ignored. The setters only store values, so they take
 * effect at the next selection call. Until that call the TextView keeps its default look.
 */
package com.pelraria.common.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.pelraria.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * A tab title whose text is larger and coloured differently while its page is current (sizes in
 * px).
 */
public class ScalePagerTitleView extends TextView implements IPagerTitleView {

    /**
     * All four default to 0, so a size or colour left unset gives 0 px text or a transparent
     * colour.
     */
    private float selectedSize;
    private float normalSize;
    private int selectedColor;
    private int normalColor;

    public ScalePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public void setSelectedSize(float selectedSize) {
        this.selectedSize = selectedSize;
    }

    public void setNormalSize(float normalSize) {
        this.normalSize = normalSize;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // COMPLEX_UNIT_PX because the stored values are already pixels; setTextSize(float) alone
        // would read them as sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedSize);
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, normalSize);
        setTextColor(normalColor);
    }
}
