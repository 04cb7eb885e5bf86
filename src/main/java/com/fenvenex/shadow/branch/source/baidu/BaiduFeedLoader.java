/*
 * Requests feed ads from the Baidu native SDK for the code id in the request and turns each
 * returned response into a BaiduNativeSource. Results go to the LoadCallback: success through
 * onLoaded with the filtered list, failure through onError with a LoadMaterialError. Only
 * onNativeLoad and onLoadFail reach the callback; the other SDK events are received and ignored.
 */
package com.fenvenex.shadow.branch.source.baidu;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import app.device.info.NumberParser;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.ArrayList;
import java.util.List;

public class BaiduFeedLoader implements AdLoader<BigImageAdMaterial> {

    @Override
    public void load(Context context, final AdRequest3 request, final LoadCallback<BigImageAdMaterial> callback) {
        RequestParameters parameters = new RequestParameters.Builder()
                .downloadAppConfirmPolicy(3)
                .build();
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context, request.codeId);
        baiduNativeManager.setCacheVideoOnlyWifi(true);
        baiduNativeManager.loadFeedAd(parameters, new BaiduNativeManager.NativeLoadListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                List<BigImageAdMaterial> ads = toMaterials(request, list);
                callback.onLoaded(ads);
            }

            @Override
            public void onNativeFail(NativeErrorCode code) {

            }

            @Override
            public void onLoadFail(String message, String errorCode) {
                int code;
                // A null or empty SDK error code is reported as -1; any other text is handed to
                // NumberParser.toInt, and its result becomes the error code.
                if (TextUtils.isEmpty(errorCode)) {
                    code = -1;
                } else {
                    code = NumberParser.toInt(errorCode);
                }
                LoadMaterialError error = new LoadMaterialError(code, message);
                callback.onError(error);
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }
        });
    }

    private List<BigImageAdMaterial> toMaterials(AdRequest3 request, List<NativeResponse> list) {
        // A null or empty SDK list yields null rather than an empty list, so onLoaded can receive
        // null.
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<BigImageAdMaterial> ads = new ArrayList<>(list.size());
        for (NativeResponse nativeResponse : list) {
            BigImageAdMaterial bigImageAdMaterial = new BaiduNativeSource(nativeResponse);
            // Responses whose style and material type map to no supported kind (-1) are dropped,
            // so the list can be empty even when the SDK returned ads; two responses with one
            // unsupported give a one-element list.
            if (bigImageAdMaterial.getMaterialType() != -1) {
                ads.add(bigImageAdMaterial);
            }
        }
        return ads;
    }
}
