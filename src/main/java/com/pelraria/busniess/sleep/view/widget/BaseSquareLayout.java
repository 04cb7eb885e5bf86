/*
 * Square RelativeLayout base whose side length is fixed from the screen width before the
 * subclass's init runs, so init can already use size and scale. Half the screen width is compared
 * with 540: a 1440-pixel screen gives 720, so size is 720 and scale 720/540 ≈ 1.33; at 1080 pixels
 * or less half the width is not above 540, so size becomes 200dp and scale 1.
 */
package com.pelraria.busniess.sleep.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pelraria.business.utils.DisplayUtils;
import com.pelraria.lib.common.utils.ScreenUtils;

public abstract class BaseSquareLayout extends RelativeLayout {
    protected float scale;
    protected int size;

    public BaseSquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSize(context);
        init(context);
    }

    public BaseSquareLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public BaseSquareLayout(Context context) {
        this(context, null);
    }

    private void initSize(Context context) {
        size = 540;
        float width = ScreenUtils.getScreenWidth(context) / 2f;
        scale = width / size;
        if (width > size) {
            size = (int) width;
        } else {
            size = DisplayUtils.dpToPx(200);
            scale = 1f;
        }
    }

    protected abstract void init(Context context);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Replaces whatever the parent measured, so the view is always size by size whatever its
        // layout params say.
        setMeasuredDimension(size, size);
    }
}
