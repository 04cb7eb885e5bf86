/*
 * Draws a vertical picker of strings and moves its selection by touch drags. setItems wraps the
 * strings in Item objects and keeps the selected index inside the new list. onMeasure sizes the
 * height to visibleCount rows, onDraw paints the selected item in the middle row with its
 * neighbours on each side, and onTouchEvent turns accumulated drag into whole-row steps passed
 * through setCurrentPosition. Selection stops at the first and last items instead of wrapping.
 */
package com.pelraria.busniess.sleep.view.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the selected item sits in the middle row, the neighbours above and below
 * it fade; dragging up or down moves the selection one item per row height.
 */
public class LoopView extends View {

    /** One item of the wheel. */
    public static class Item {
        private final String value;

        Item(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final List<Item> items = new ArrayList<>();
    /**
     * Index into items; it stays 0 while the list is empty, so callers check emptiness before
     * using it.
     */
    private int selected;
    private int visibleCount = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    /**
     * Drag distance not yet turned into a step, in pixels, positive when the finger moves up.
     */
    private float dragOffset;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        setTextSize(18);
    }

    public void setItems(List<String> values) {
        items.clear();
        for (String value : values) {
            items.add(new Item(value));
        }
        // Clamps an old selection into a shorter list; for an empty list, max(-1, 0) keeps it at
        // 0.
        selected = Math.min(selected, Math.max(items.size() - 1, 0));
        invalidate();
    }

    /** Selects the item at position, kept within the list. */
    public void setCurrentPosition(int position) {
        // On an empty list min(position, -1) is -1, and max brings it back to 0.
        selected = Math.max(0, Math.min(position, items.size() - 1));
        invalidate();
    }

    /** The selected index, -1 when the wheel is empty. */
    public int getSelectedItem() {
        return items.isEmpty() ? -1 : selected;
    }

    public Item getSelectItemObj() {
        return items.isEmpty() ? null : items.get(selected);
    }

    public void setItemsVisibleCount(int count) {
        visibleCount = Math.max(1, count);
        requestLayout();
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics()));
        requestLayout();
    }

    /** Bold digits when on, the plain system face when off. */
    public void setCustomFont(boolean customFont) {
        paint.setTypeface(customFont ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        invalidate();
    }

    private float rowHeight() {
        // Each row is twice the text height, so 18 sp text gives 36 sp rows.
        return paint.getTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * visibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = rowHeight();
        float centerY = getHeight() / 2f;
        // With 5 visible rows, half is 2 and rows -2 to 2 are drawn around the centre.
        int half = visibleCount / 2;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (index < 0 || index >= items.size()) {
                continue;
            }
            paint.setColor(i == 0 ? 0xFF333333 : 0xFFAAAAAA);
            // Subtracting half of descent plus ascent (ascent is negative) moves the baseline so
            // the glyphs are centred on the row's middle.
            float y = centerY + i * row - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(items.get(index).getValue(), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += lastY - event.getY();
                lastY = event.getY();
                // The cast truncates toward zero: with 72 px rows, an offset of 150 gives 2 steps
                // and leaves 6 px.
                int steps = (int) (dragOffset / rowHeight());
                if (steps != 0) {
                    // Keeping the remainder lets slow drags add up across move events; steps past
                    // either end are clamped away.
                    dragOffset -= steps * rowHeight();
                    setCurrentPosition(selected + steps);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
