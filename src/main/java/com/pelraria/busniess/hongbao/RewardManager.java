package com.pelraria.busniess.hongbao;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Random;

/**
 * Random picks of the coin rain: where a red packet drops and which picture it has.
 */
public class RewardManager {

    private static RewardManager instance;
    private final Random random = new Random();

    public static synchronized RewardManager getInstance() {
        if (instance == null) {
            instance = new RewardManager();
        }
        return instance;
    }

    /**
     * The left edge of a packet dropped in one of count lanes across the screen, so that a packet
     * coinSize wide stays on screen.
     */
    public int randomX(int count, int screenWidth, int coinSize) {
        int span = Math.max(screenWidth - coinSize, 0);
        if (count <= 1) {
            return span / 2;
        }
        return random.nextInt(count) * span / (count - 1);
    }

    public Bitmap randomBitmap(List<Bitmap> bitmaps) {
        if (bitmaps == null || bitmaps.isEmpty()) {
            return null;
        }
        return bitmaps.get(random.nextInt(bitmaps.size()));
    }
}
