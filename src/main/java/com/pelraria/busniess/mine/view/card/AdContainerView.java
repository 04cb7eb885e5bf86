/*
 * MaterialView subclass that supplies the layout for big-image ad cards; AdCardHolder builds it in
 * code through the one-argument constructor, which chains down to the three-argument one.
 */
package com.pelraria.busniess.mine.view.card;

import android.content.Context;
import android.util.AttributeSet;

import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.display.MaterialView;

public class AdContainerView extends MaterialView {

    public AdContainerView(Context context) {
        this(context, null);
    }

    public AdContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.er;
    }

}
