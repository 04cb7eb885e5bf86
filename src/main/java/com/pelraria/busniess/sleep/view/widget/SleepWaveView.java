/*
 * Draws a ring of fixed radius at the view's center, with two rings growing outward from it and
 * fading, redrawn every 20 ms until stop is called. init sizes everything from the screen width;
 * each onDraw then runs drawWaves, which both paints each Wave and advances it by speed pixels,
 * then posts the next frame. A wave is visible only between the core radius and center, its alpha
 * falling linearly from maxAlpha to zero across that span, and it jumps back to its start radius
 * once past center. After stop, any later draw omits the core ring and posts no further frames.
 */
package com.pelraria.busniess.sleep.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.business.utils.DisplayUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;

public class SleepWaveView extends View {

    private Paint wavePaint;
    private List<Wave> waves;//水波


    private Paint borderPaint;//圆圈

    private float radius;//球的半径
    /**
     * Side length of the square view in pixels; also what getReSizeWidth returns.
     */
    private int viewSize;
    /**
     * Half the view size; also the radius at which a wave resets.
     */
    private float center;//圆心点中心
    private int waveColor;
    /**
     * Initial spacing between the two waves; it roughly persists because both grow at the same
     * speed.
     */
    private float waveGap;//两个圆之间的间隔
    /**
     * Pixels a wave grows per frame; at one frame per 20 ms, 2 gives 100 pixels a second.
     */
    private int speed = 2;//默认速度
    private boolean running = true;//是否运行
    private int maxAlpha;//透明度


    public SleepWaveView(Context context) {
        this(context, null);
    }

    public SleepWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SleepWaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        viewSize = DisplayUtils.dpToPx(300);
        radius = 270f;

        // On a 1440-pixel-wide screen width is 360, above 270, so the view becomes 1152 pixels
        // with radius 360 and center 576; up to 1080 pixels it stays 300dp with a 100dp radius.
        float height = ScreenUtils.getScreenWidth(context) * 0.8f;
        float width = ScreenUtils.getScreenWidth(context) / 4f;
        if (width > radius) {
            viewSize = (int) height;
            radius = width;
        } else {
            radius = DisplayUtils.dpToPx(200) / 2f;
        }

        center = viewSize / 2f;
        waveGap = DisplayUtils.dpToPx(30);
        wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        waveColor = ContextCompat.getColor(context, R.color.hq);
        wavePaint.setColor(waveColor);
        wavePaint.setStrokeWidth(DisplayUtils.dpToPx(1));
        wavePaint.setStyle(Paint.Style.STROKE);
        wavePaint.setStrokeCap(Paint.Cap.ROUND);
        wavePaint.setAntiAlias(true);


        borderPaint = new Paint(wavePaint);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DisplayUtils.dpToPx(2));

        waves = new ArrayList<>();
        maxAlpha = 178;
        waves.add(new Wave(radius, maxAlpha, radius));
        // Starts one gap inside the core, so it stays hidden until it grows to the core radius;
        // both waves share the core radius as their start radius.
        waves.add(new Wave(radius - waveGap, maxAlpha, radius));
    }

    private class Wave {
        float radius;//波的扩散半径
        int alpha;//透明度
        float startRadius;//初始半径

        Wave(float radius, int alpha, float startRadius) {
            this.radius = radius;
            this.alpha = alpha;
            this.startRadius = startRadius;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (running) {
            drawCenterCircle(canvas);
        }
        drawWaves(canvas);
    }

    /**
     * 画中间的圆
     *
     * @param canvas
     */
    private void drawCenterCircle(Canvas canvas) {
        canvas.drawCircle(center, center, radius, borderPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewSize, viewSize);
    }

    private void drawWaves(Canvas canvas) {
        for (int i = 0; i < waves.size(); i++) {
            Wave wave = waves.get(i);
            // Waves still inside the core are advanced but not drawn.
            if (wave.radius >= radius) {
                if (wave.alpha >= 0) {
                    //画波浪
                    wavePaint.setAlpha(wave.alpha);
                    canvas.drawCircle(center, center, wave.radius - wavePaint.getStrokeWidth(), wavePaint);
                }
            }
            if (wave.radius > center) {
                // Alpha is not reset here and is recomputed only once the radius has moved past
                // the core, so a reset wave keeps its last faded alpha for its first frames.
                wave.radius = wave.startRadius;
            } else {
                if (wave.radius - radius > 0) {
                    // With radius 360 and center 576, a wave at 468 is halfway across: 178 - 178 *
                    // 108 / 216 = 89.
                    wave.alpha = (int) (maxAlpha - (maxAlpha * (wave.radius - radius) / (center - radius)));
                }
                wave.radius += speed;
            }
        }
        if (running) {
            // stop only takes effect here: the frame in progress finishes, but no next one is
            // posted.
            postInvalidateDelayed(20);
        }
    }

    public void stop() {
        // Also hides the core ring on any later draw.
        running = false;
    }

    public int getReSizeWidth() {
        return viewSize;
    }
}
