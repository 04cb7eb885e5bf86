package com.pelraria.busniess.hongbao.timer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.pelraria.busniess.hongbao.CoinItemListener;

import java.util.Random;

/**
 * One red packet of the coin rain. It waits delay ms after start, then falls from above the top
 * to below the bottom in speed ms, swaying sideways within rangeX. Tapped, it bursts into coins
 * for a moment and is worth {@link #getCoins()}.
 */
public class CoinItem {

    /** Coins in every packet; the server pays the same per packet. */
    private static final int COINS_PER_PACKET = 10;
    private static final long BURST_MS = 400;

    private final int coinWidth;
    private final int coinHeight;
    private final int packetSize;
    private final int x;
    private final int speed;
    private final float swayPhase;
    private int rangeX;
    private int rangeY;
    private long delay;
    private int screenHeight;
    private CoinItemListener listener;
    private long startTime = -1;
    private long collectedAt = -1;
    private final Rect dst = new Rect();

    private CoinItem(int coinWidth, int coinHeight, int packetSize, int x, int speed) {
        this.coinWidth = coinWidth;
        this.coinHeight = coinHeight;
        this.packetSize = packetSize;
        this.x = x;
        this.speed = Math.max(speed, 1);
        this.swayPhase = new Random().nextFloat() * 6.28f;
    }

    /**
     * @param w       width of the burst coin
     * @param h       height of the burst coin
     * @param x       left edge of the fall
     * @param speed   ms the fall across the screen takes
     */
    public static CoinItem create(int index, Context context, int w, int h, int coinWidth, int packetSize,
                                  int x, int speed) {
        return new CoinItem(w, h, packetSize, x, speed);
    }

    public void setRangeX(int rangeX) {
        this.rangeX = rangeX;
    }

    public void setRangeY(int rangeY) {
        this.rangeY = rangeY;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }

    public void setListener(CoinItemListener listener) {
        this.listener = listener;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getCoins() {
        return COINS_PER_PACKET;
    }

    /** Starts the fall clock (uptime ms). */
    public void start(long now) {
        startTime = now;
    }

    private boolean bounds(long now, Rect out) {
        long elapsed = now - startTime - delay;
        if (startTime < 0 || elapsed < 0) {
            return false;
        }
        int top = (int) (-packetSize - rangeY + elapsed * (screenHeight + packetSize + rangeY) / speed);
        int left = x + (int) (Math.sin(elapsed / 500.0 + swayPhase) * rangeX / 4);
        out.set(left, top, left + packetSize, top + packetSize);
        return top < screenHeight;
    }

    /** Draws the packet (or its burst) at now; false once it has fallen out or burst. */
    public boolean draw(Canvas canvas, Paint paint, long now) {
        if (collectedAt >= 0) {
            if (now - collectedAt > BURST_MS || listener == null) {
                return false;
            }
            int rise = (int) ((now - collectedAt) * coinHeight / BURST_MS);
            int cx = dst.centerX();
            int cy = dst.centerY() - rise;
            drawBitmap(canvas, paint, listener.getBigCoinBitmap(), cx - coinWidth / 2, cy - coinHeight / 2, coinWidth, coinHeight);
            drawBitmap(canvas, paint, listener.getSmallCoinBitmap(), cx - coinWidth, cy, coinWidth / 2, coinHeight / 2);
            drawBitmap(canvas, paint, listener.getSmallCoinBitmap(), cx + coinWidth / 2, cy, coinWidth / 2, coinHeight / 2);
            return true;
        }
        if (!bounds(now, dst)) {
            return startTime < 0 || now - startTime - delay < 0;
        }
        if (listener != null) {
            drawBitmap(canvas, paint, listener.getPacketBitmap(), dst.left, dst.top, packetSize, packetSize);
        }
        return true;
    }

    /** A tap at (tx, ty): collects the packet if it is there and still falling. */
    public boolean collectAt(float tx, float ty, long now) {
        if (collectedAt >= 0 || !bounds(now, dst) || !dst.contains((int) tx, (int) ty)) {
            return false;
        }
        collectedAt = now;
        if (listener != null) {
            listener.onCollected(this);
        }
        return true;
    }

    private static void drawBitmap(Canvas canvas, Paint paint, Bitmap bitmap, int left, int top, int w, int h) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, new Rect(left, top, left + w, top + h), paint);
        }
    }
}
