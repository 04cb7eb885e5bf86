/*
 * Draws the seven weekday labels across its width, one per equal column, with the first and last
 * labels in the weekend color and the rest in the weekday color. Each label is centered in its
 * column by its measured width, and vertically by averaging ascent and descent around half the
 * height. The text size is 13 scaled pixels, so it follows the user's font scale.
 */
package com.pelraria.busniess.taskcenter.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.pelraria.yuezou.R;

public class WeekView extends View {
    private String[] weekLabels;
    private Paint textPaint;
    private int weekdayColor;
    private int weekendColor;
    private int titleTextSp = 13;
    private DisplayMetrics dm;

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        weekLabels = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        weekdayColor = ContextCompat.getColor(context, R.color.b7);
        weekendColor = ContextCompat.getColor(context, R.color.b8);
        dm = getResources().getDisplayMetrics();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Integer column width; for example, 700px gives 100px columns, and a label 30px wide in
        // column i starts at 100 * i + 35.
        int step = width / 7;
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(titleTextSp * dm.scaledDensity);
        for (int i = 0; i < weekLabels.length; i++) {
            if (i == 0 || i == weekLabels.length - 1) {
                textPaint.setColor(weekendColor);
            } else {
                textPaint.setColor(weekdayColor);
            }
            canvas.drawText(weekLabels[i],
                    step * i + (step - textPaint.measureText(weekLabels[i])) / 2,
                    height / 2.0F - (textPaint.ascent() + textPaint.descent()) / 2,
                    textPaint);
        }
    }
}
