package com.pelraria.busniess.hongbao;

import android.graphics.Bitmap;

import com.pelraria.busniess.hongbao.timer.CoinItem;

/**
 * Supplies a falling item's pictures and hears when the user taps it.
 */
public interface CoinItemListener {

    void onCollected(CoinItem coin);

    Bitmap getPacketBitmap();

    Bitmap getBigCoinBitmap();

    Bitmap getSmallCoinBitmap();
}
