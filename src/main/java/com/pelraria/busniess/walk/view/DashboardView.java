/*
 * Draws a half-circle step gauge: a base arc, a gradient progress arc with a shadow, and 53 tick
 * marks with labels at the ends and the middle. setProgress turns steps against a maximum into
 * whole degrees and asks for a redraw only when that changes. animateProgress drives setProgress
 * through one reusable ValueAnimator, and reset empties the gauge. onLayout records the size and
 * builds the gradient, and onDraw moves the origin to the arc centre near the bottom edge before
 * drawing ticks and then arcs.
 */
package com.pelraria.busniess.walk.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.lib.common.utils.DimenUtils;
import com.pelraria.yuezou.R;

import java.math.BigDecimal;

public class DashboardView extends View {

    private Context context;
    /**
     * Number of intervals, so the tick loop draws 53 lines. Ticks at multiples of 13 (0, 13, 26,
     * 39 and 52) are long, and only 0, 26 and 52 get text.
     */
    private int tickCount = 52;
    /**
     * Overwritten with 20dp in initPaints. Ticks are drawn this far inside the half-width radius.
     */
    private int tickInset = 30;
    /**
     * Also used as the fallback whenever a maximum of 0 is passed in. The middle and end labels
     * show half of this value and the full value.
     */
    private int maxValue = 6000;

    private int baseArcColor = ResourceUtils.getColor(R.color.bs);
    private int progressColor = ResourceUtils.getColor(R.color.bu);
    private int labelColor = ResourceUtils.getColor(R.color.bw);
    private int tickColor = ResourceUtils.getColor(R.color.bx);

    private Paint arcPaint;
    private Paint textPaint;

    /**
     * Canvas angles run clockwise from 3 o'clock, so -180 starts at 9 o'clock and a positive sweep
     * runs over the top toward 3 o'clock.
     */
    private final float startAngle = -180;
    private float sweepAngle = 180;
    /**
     * Set to 180 / 52 rounded to two decimals, 3.46, so the last tick sits at 179.92 degrees, just
     * short of the right end.
     */
    private float angleStep;

    private LinearGradient gradient;

    private int viewWidth;
    private int viewHeight;
    /**
     * Whole degrees of progress from 0 to 180, used as the sweep of the progress arc.
     */
    private int progressAngle = 0;
    private int tickWidth;
    private int arcWidth;
    private int currentValue;
    private ValueAnimator valueAnimator;

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    private void initPaints() {
        tickInset = DimenUtils.dp2px(context, 20);
        tickWidth = DimenUtils.dp2px(context, 1);
        arcWidth = DimenUtils.dp2px(context, 9);
        //可用角度
        sweepAngle = 180;
        //刻度间隔角度
        angleStep = new BigDecimal(sweepAngle).divide(new BigDecimal(tickCount), 2, BigDecimal.ROUND_HALF_UP).floatValue();
        //圆弧画笔，同时用于绘制刻度
        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(baseArcColor);
        //只用于绘制刻度数字
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(DimenUtils.dp2px(context, 10.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(labelColor);
        //阴影需在显示层级不为硬件加速时才起作用
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The gradient spans -width/2 to width/2 in x to match the origin that onDraw moves to the
        // centre, so its two colours fall on the left and right ends of the arc.
        viewWidth = getWidth();
        viewHeight = getHeight();
        //渐变填充
        gradient = new LinearGradient(-viewWidth / 2, 0, viewWidth / 2, 0, ResourceUtils.getColor(R.color.bu), ResourceUtils.getColor(R.color.bt), Shader.TileMode.REPEAT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //将画布坐标原点移动到圆弧中心
        canvas.translate(viewWidth / 2, viewHeight - arcWidth);

        // Ticks are drawn first, so the arcs paint over any part where they overlap.
        drawTicks(canvas);

        drawArcs(canvas);
    }

    /**
     * The paint is shared with drawArcs, so the shadow and shader it left behind are cleared and
     * the stroke width is set back to the tick width before each pass.
     */
    private void drawTicks(Canvas canvas) {
        arcPaint.clearShadowLayer();
        arcPaint.setShader(null);
        arcPaint.setStrokeWidth(tickWidth);
        //旋转画布，使第一个刻度位于圆弧左端
        float offset = -90;
        canvas.save();
        canvas.rotate(offset, 0, 0);
        // Negative y points up from the arc centre. After the -90 rotation, tick 0 points left,
        // and each further tick turns clockwise by angleStep.
        int start = -viewWidth/2 + tickInset + tickWidth;
        for (int ti = 0; ti <= tickCount; ti++) {
            canvas.save();
            canvas.rotate(angleStep * ti, 0, 0);
            if (ti == 0 || ti % 13 == 0) {
                arcPaint.setColor(labelColor);
                canvas.drawLine(0, start, 0, start + DimenUtils.dp2px(context, 7), arcPaint);
                //文本旋转至水平方向
                canvas.save();
                // Turns the label back to horizontal: -90 + 3.46×ti + 3.46×(26−ti) = -90 + 89.96,
                // which is about 0 degrees for every labelled tick.
                canvas.rotate(angleStep * (26 - ti), 0, start + DimenUtils.dp2px(context, 40));
                int y = start + DimenUtils.dp2px(context, 18);
                if (ti == 0) {
                    canvas.drawText("1", -DimenUtils.dp2px(context, 24), start + DimenUtils.dp2px(context, 42), textPaint);
                } else if (ti == tickCount / 2) {
                    canvas.drawText(maxValue / 2 + "", 0, y, textPaint);
                } else if (ti == tickCount) {
                    canvas.drawText( maxValue + "", DimenUtils.dp2px(context, 15), start + DimenUtils.dp2px(context, 42), textPaint);
                }
                canvas.restore();
            } else {
                arcPaint.setColor(tickColor);
                canvas.drawLine(0, start, 0, start + DimenUtils.dp2px(context, 4), arcPaint);
            }
            canvas.restore();
        }
        canvas.restore();
    }

    /**
     * Both arcs use a square of radius width/2 − arcWidth around the origin. The shadow layer on
     * the progress arc relies on the software layer set in initPaints.
     */
    private void drawArcs(Canvas canvas) {
        arcPaint.setStrokeWidth(arcWidth);
        arcPaint.setColor(baseArcColor);
        arcPaint.clearShadowLayer();
        arcPaint.setShader(null);
        //绘制圆弧底层
        canvas.drawArc(new RectF(-viewWidth/2 + arcWidth, -viewWidth/2 + arcWidth, viewWidth/2 - arcWidth, viewWidth/2 - arcWidth),
                startAngle,
                180,
                false, arcPaint);
        //绘制进度
        arcPaint.setColor(progressColor);
        arcPaint.setShadowLayer( 5, 5, 5, ResourceUtils.getColor(R.color.bv));
        arcPaint.setShader(gradient);
        canvas.drawArc(new RectF(-viewWidth/2 + arcWidth, -viewWidth/2 + arcWidth, viewWidth/2 - arcWidth, viewWidth/2 - arcWidth),
                startAngle,
                progressAngle,
                false, arcPaint);
    }

    /**
     * A max of 0 falls back to 6000, and the progress is clamped to the max. The angle is
     * truncated: 3000 of 6000 gives 90 degrees, 4500 gives 135, and 7000 is clamped to 6000 and
     * gives 180. postInvalidate lets this run from any thread.
     */
    public void setProgress(int stepProgress, int maxStep) {
        currentValue = stepProgress;
        int oldMaxValue = maxValue;
        maxValue = maxStep == 0 ? 6000 : maxStep;
        if (maxValue < stepProgress) {
            currentValue = maxValue;
        }
        int angle = (int) ((currentValue / (maxValue * 1.0f)) * 180f);
        // Redraw only when the whole-degree angle or the maximum changes.
        if (angle != progressAngle || maxValue != oldMaxValue) {
            progressAngle = angle;
            postInvalidate();
        }
    }

    /**
     * Reuses one animator and cancels any run in progress. Over 2000 ms it sweeps 0 up to the max
     * and back down to the value, so 2000 of 6000 rises to 6000 and falls to 2000; a full value
     * only rises from 0 to the max.
     */
    public void animateProgress(int stepProgress, int maxStep) {
        currentValue = stepProgress;
        maxValue = maxStep == 0 ? 6000 : maxStep;
        if (maxValue < stepProgress) {
            currentValue = maxValue;
        }
        if (valueAnimator == null) {
            valueAnimator = new ValueAnimator();
            valueAnimator.setDuration(2000);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatorProgress = (Integer) animation.getAnimatedValue();
                    // Each frame goes through setProgress using the maxValue field, so the clamp
                    // and the redraw-on-change check apply to animated values too.
                    setProgress(animatorProgress, maxValue);
                }
            });
        } else {
            valueAnimator.cancel();
        }
        if (maxValue == currentValue) {
            valueAnimator.setIntValues(0, maxValue);
        } else {
            valueAnimator.setIntValues(0, maxValue, currentValue);
        }
        valueAnimator.start();
    }

    /**
     * Returns to the default 6000 maximum and an empty arc, with a redraw requested from any
     * thread.
     */
    public void reset() {
        currentValue = 0;
        maxValue = 6000;
        progressAngle = 0;
        postInvalidate();
    }
}
