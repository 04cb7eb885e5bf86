/*
 * Draws one filled rounded rectangle, lineRect, recomputed on every onPageScrolled from the tab
 * bounds given to onPositionDataProvide. The left and right edges move from the current tab toward
 * the next through separate interpolators, so they can travel at different rates and stretch the
 * line mid-swipe. Selection and scroll-state events are ignored, so the position comes only from
 * scroll offsets.
 */
package com.pelraria.common.view.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.pelraria.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A rounded line at the bottom of the current tab that slides to the next one as the pager
 * scrolls. Mode {@link #MODE_EXACTLY} draws it lineWidth wide, centred on the tab; the other modes
 * span the whole tab.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF lineRect = new RectF();
    private List<Rect> positions = new ArrayList<>();
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    /**
     * Cycled by page index; null or empty leaves the paint's current colour.
     */
    private Integer[] colors;
    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float lineWidth;
    private float roundRadius;

    public LinePagerIndicator(Context context) {
        super(context);
        paint.setStyle(Paint.Style.FILL);
        // Defaults are 3dp high and 10dp wide, converted to px with the screen density; the
        // setters take px.
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        // A null interpolator falls back to linear, so getInterpolation is never called on null.
        this.startInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }

    public void setColors(Integer... colors) {
        this.colors = colors;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(lineRect, roundRadius, roundRadius, paint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions.isEmpty()) {
            return;
        }
        // Indexes are clamped, so on the last tab the current and next bounds are the same tab and
        // the line stays still.
        Rect current = positions.get(Math.min(position, positions.size() - 1));
        Rect next = positions.get(Math.min(position + 1, positions.size() - 1));
        float currentLeft = left(current);
        float nextLeft = left(next);
        float currentRight = right(current);
        float nextRight = right(next);
        // Example in MODE_MATCH_EDGE with tabs 0–100 and 100–250, offset 0.5 and linear
        // interpolators: left = 0 + 100 × 0.5 = 50, right = 100 + 150 × 0.5 = 175.
        lineRect.left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        lineRect.right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        // Pinned to the bottom of this view and lineHeight px tall.
        lineRect.bottom = getHeight();
        lineRect.top = getHeight() - lineHeight;
        if (colors != null && colors.length > 0) {
            // The colour follows the page the scroll starts from and is not blended: with two
            // colours, pages 0, 2 and 4 use the first.
            paint.setColor(colors[position % colors.length]);
        }
        invalidate();
    }

    private float left(Rect tab) {
        return mode == MODE_EXACTLY ? tab.centerX() - lineWidth / 2 : tab.left;
    }

    private float right(Rect tab) {
        return mode == MODE_EXACTLY ? tab.centerX() + lineWidth / 2 : tab.right;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> positions) {
        // Keeps the caller's list without copying, so later changes to it show on the next scroll.
        this.positions = positions;
    }
}
