package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the GDT (Tencent) ad SDK's native loader (the SDK can't be had here): answers later
 * with placeholder ads (big image), or with an error before the SDK is started or without a
 * position id.
 */
public class NativeUnifiedAD {
    private final Context context;
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setBrowserType(BrowserType type) {
    }

    public void loadData(int count) {
        final AdError error = AdError.check(posId);
        if (error != null) {
            PlainAd.post(() -> listener.onNoAD(error));
            return;
        }
        final List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(new NativeUnifiedADData(context));
        }
        PlainAd.post(() -> listener.onADLoaded(ads));
    }
}
