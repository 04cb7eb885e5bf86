package com.baidu.mobad.feeds;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.AdView;
import com.baidu.mobads.vo.XAdInstanceInfo;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import adstandin.PlainAd;

/**
 * Stand-in for the Baidu union ad SDK's feed loader (the SDK can't be had here): answers later
 * with one placeholder ad, or onLoadFail before the app id is set or without a placement id.
 */
public class BaiduNativeManager {
    private final Context context;
    private final String placeId;

    public BaiduNativeManager(Context context, String placeId) {
        this.context = context;
        this.placeId = placeId;
    }

    public void setCacheVideoOnlyWifi(boolean onlyWifi) {
    }

    public void loadFeedAd(RequestParameters parameters, final NativeLoadListener listener) {
        if (!AdView.isRegistered() || TextUtils.isEmpty(placeId)) {
            final String code = AdView.isRegistered() ? "1040001" : "1010001";
            PlainAd.post(() -> listener.onLoadFail(AdView.isRegistered() ? "广告位id为空" : "未设置appsid", code));
            return;
        }
        final List<NativeResponse> ads = Collections.<NativeResponse>singletonList(new XAdNativeResponse(
                new XAdInstanceInfo("百青藤示例广告", "百青藤的一条示例广告", PlainAd.imageUrl(context),
                        UUID.randomUUID().toString())));
        PlainAd.post(() -> listener.onNativeLoad(ads));
    }

    public interface NativeLoadListener {
        void onNativeLoad(List<NativeResponse> ads);

        void onNativeFail(NativeErrorCode code);

        void onLoadFail(String message, String errorCode);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
