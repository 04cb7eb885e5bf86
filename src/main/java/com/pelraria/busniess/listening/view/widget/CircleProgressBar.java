/*
 * Draws a circular step counter: a full track ring, a gradient arc sweeping clockwise from the top
 * in proportion to progress and, unless hideText is set, a number with a unit character and an
 * icon in the centre. setValue turns a value and a maximum into a target percent and a ratio.
 * animateProgress then either jumps straight to that percent through setProgress, or posts a
 * runnable on the main handler that raises currentPercent step by step and invalidates. onDraw
 * reads currentPercent on every frame, and drawValueText uses ratio to scale the shown number so
 * it climbs along with the arc.
 */
package com.pelraria.busniess.listening.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelraria.lib.common.utils.DimenUtils;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.yuezou.R;

/**
 * 描述：圆弧进度条
 */
public class CircleProgressBar extends View {

    private float sweepAngle;                   //圆弧扫过的角度


    private Paint arcPaint;                     //圆弧画笔
    private Paint textPaint;                    //文字画笔
    private Paint unitPaint;
    private int unitWidth;

    /**
     * This default maximum stays in effect when setValue receives a non-positive maximum.
     */
    private int maxValue = 6000;                //最大值
    private int maxPercent = 100;               //最大百分比
    private int currentPercent = 0;             //当前百分比
    private int targetPercent;
    /**
     * Holds value divided by maxValue; it is above 1 when the value exceeds the maximum, and it is
     * forced to 1 for negative values.
     */
    private float ratio;                        //当前值与最大值的比例
    private int targetValue;
    private Drawable footIcon;

    private int[] gradientColors = new int[]{
            getResources().getColor(R.color.iz),
            getResources().getColor(R.color.j0),
    };                                          //渐变色
    private int trackColor = getResources().getColor(R.color.iy);
    private int progressColor = getResources().getColor(R.color.iz);

    private int strokeWidth = 10;               //圆弧宽度

    private boolean hideText;                   //控制是否隐藏中心文字

    private Runnable animRunnable;
    private boolean animStopped;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);

        // Only the attributes present on the element are visited, so any field not set there keeps
        // its default from the field initialisers.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, com.pelraria.happymonkey.R.styleable.circleProgressBar, defStyleAttr, defStyleRes);
        int num = typedArray.getIndexCount();
        for (int i = 0; i < num; i++) {
            int attr = typedArray.getIndex(i);
            // attribute indices within the circleProgressBar styleable
            switch (attr) {
                case 1:
                    strokeWidth = typedArray.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));
                    break;
                case 2:
                    trackColor = typedArray.getColor(attr, getResources().getColor(R.color.iy));
                    break;
                case 4:
                    progressColor = typedArray.getColor(attr, getResources().getColor(R.color.j0));
                    break;
                case 3:
                    hideText = typedArray.getBoolean(attr, false);
                    break;
            }
        }

        typedArray.recycle();

        initPaints(context);
    }

    private void initPaints(Context context) {
        //画圆弧
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(getResources().getColor(R.color.j2));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DimenUtils.dp2px(context, 38));
        textPaint.setStrokeWidth(0);
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "BAHNSCHRIFT.TTF");
        textPaint.setFakeBoldText(true);
        if (tf != null) {
            textPaint.setTypeface(tf);
        }

        // Copies textPaint so the unit keeps its typeface, bold style and centre alignment, but
        // with a fixed 30 px size and its own colour. The unit's measured width later sets the gap
        // after the number.
        unitPaint = new Paint(textPaint);
        unitPaint.setTextSize(30);
        unitPaint.setColor(getResources().getColor(R.color.j1));
        Rect bounds = new Rect();
        unitPaint.getTextBounds("步", 0, 1, bounds);
        unitWidth = bounds.right - bounds.left;

        footIcon = getResources().getDrawable(R.drawable.o8);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Assumes a square view: width alone gives the centre and radius, and the radius is pulled
        // in by half the stroke so the ring stays inside the bounds.
        int center = getWidth() / 2;
        int radius = center - strokeWidth / 2;

        drawProgressArc(canvas, center, radius);
        if (!hideText) {
            drawValueText(canvas, center, radius);
            // The icon is a 90 px wide box placed between 120 and 30 px above the vertical centre,
            // above the number.
            footIcon.setBounds(center - 45, (getHeight() / 2) - 120, center + 45, (getHeight() / 2) - 30);
            footIcon.draw(canvas);
        }
    }

    private void drawProgressArc(Canvas canvas, int center, int radius) {
        //圆环的颜色
        arcPaint.setShader(null);
        // The shader is cleared first because the arc drawn later leaves its gradient set on this
        // same paint, and the track must be a flat colour.
        arcPaint.setColor(trackColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, radius, arcPaint);

        RectF oval = new RectF(center - radius, center - radius, center
                + radius, center + radius); // 用于定义的圆弧的形状和大小的界限
        //画圆弧
        // 渐变色
        LinearGradient lg = new LinearGradient(
                strokeWidth, strokeWidth,
                getMeasuredWidth() - strokeWidth, getMeasuredHeight() - strokeWidth, gradientColors, null, Shader.TileMode.MIRROR);
        // The gradient runs diagonally from the top-left to the bottom-right, inset by the stroke
        // width, and is mirrored beyond those points.
        arcPaint.setShader(lg);
        arcPaint.setColor(progressColor);
        // 设置线的两端为圆形
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        // 根据进度画圆弧
        sweepAngle = currentPercent * 360.0f / maxPercent * 1.0f;
        // The angle is currentPercent out of maxPercent in degrees; for example 50 gives 180. It
        // is drawn clockwise from -90, the top of the circle, with round caps on both ends.
        canvas.drawArc(oval, -90, sweepAngle, false, arcPaint);
    }

    private void drawValueText(Canvas canvas, int center, int radius) {
        int value;
        // Scales the number to match the arc. With value 3000 and max 6000 (ratio 0.5, target 50),
        // currentPercent 20 shows 20*3000/100/0.5 = 1200 and reaches 3000 at 50. Past the maximum
        // the arc target is 100, so the number rises linearly to targetValue, capped at 99999.
        if (ratio > 1) {
            value = currentPercent * targetValue / 100;
            if (value > 99999) {
                value = 99999;
            }
        } else if (ratio <= 0) {
            value = 0;
        } else {
            value = (int) (currentPercent * targetValue / 100f / ratio);
        }
        // When the animation ends the exact target is shown rather than the integer result of the
        // scaling formula.
        if (currentPercent == targetPercent) {
            value = ratio > 1 ? Math.min(targetValue, 99999) : targetValue;
        }
        Rect bounds = new Rect();
        textPaint.getTextBounds("" + value, 0, ("" + value).length(), bounds);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // The terms reduce to center - top + 18. Since top is negative, the tallest glyphs start
        // about 18 px below the centre, under the icon.
        int baseline = center + ((fontMetricsInt.bottom - fontMetricsInt.top) / 2) - fontMetricsInt.bottom
                + ((fontMetricsInt.bottom - fontMetricsInt.top) / 2) + 18;
        canvas.drawText("" + value, center, baseline, textPaint);
        // The unit is centred half the number's width plus one unit width right of the centre.
        // Because unitPaint is also centre-aligned, this leaves a gap of about half a unit width.
        canvas.drawText("步", center + bounds.right / 2 + unitWidth, baseline, unitPaint);
    }

    public void setValue(int value, int maxValue, boolean hasAnim) {
        // An unchanged value and maximum skip the restart; any change resets currentPercent to 0
        // and replays the progress from empty.
        if (targetValue == value && this.maxValue == maxValue) {
            return;
        }
        targetValue = value;
        if (maxValue > 0) {
            this.maxValue = maxValue;
        }
        if (this.maxValue > 0) {
            // Values at or above the maximum fill the ring while ratio keeps the overshoot; for
            // example 9000 of 6000 gives ratio 1.5 and a full arc. Negative values draw an empty
            // arc.
            if (value >= this.maxValue) {
                ratio = (value * 1f / this.maxValue);
                animateProgress(100, hasAnim);
            } else if (value < 0) {
                ratio = 1f;
                animateProgress(0, hasAnim);
            } else {
                ratio = value * 1f / this.maxValue;
                animateProgress((int) (ratio * 100), hasAnim);
            }
        }
    }

    private void animateProgress(int percent, boolean hasAnim) {
        // With maxPercent at 100 this keeps percent unchanged, and the result is clamped to
        // 0..100.
        this.targetPercent = percent * maxPercent / 100;
        if (this.targetPercent < 0) {
            this.targetPercent = 0;
        }
        if (this.targetPercent > 100) {
            this.targetPercent = 100;
        }
        currentPercent = 0;
        // A zero target skips the runnable, because there is nothing to animate.
        if (hasAnim && this.targetPercent != 0) {
            animRunnable = new Runnable() {
                @Override
                public void run() {
                    if (!animStopped) {
                        if (currentPercent < targetPercent) {
                            // Progress rises by 2 per run every 5 ms and is clamped to the target
                            // on the last step, after which the runnable stops reposting itself.
                            currentPercent = currentPercent + 2;
                            if (currentPercent >= targetPercent) {
                                currentPercent = targetPercent;
                            }
                            invalidate(); //重新绘制
                            MainHandler.getHandler().postDelayed(this, 5);
                        }
                    } else {
                        if (animRunnable != null) {
                            MainHandler.getHandler().removeCallbacks(animRunnable);
                        }
                    }
                }
            };
            animStopped = false;
            MainHandler.post(animRunnable);
        } else {
            this.setProgress(this.targetPercent);
        }
    }

    private void setProgress(int percent) {
        // Applies the same scaling and 0..100 clamp as targetPercent, directly, so the next draw
        // shows the final state.
        currentPercent = percent * maxPercent / 100;
        if (currentPercent < 0) {
            currentPercent = 0;
        }
        if (currentPercent > 100) {
            currentPercent = 100;
        }
        invalidate();
    }

    /**
     * 设置渐变色
     */
    public void setColorArray(int[] colors) {
        // Takes effect on the next onDraw, which builds a new LinearGradient from this array.
        gradientColors = colors;
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }
}
