/*
 * Lets a web page ask native code to play a reward video or show a reward dialog, and answers each
 * request through its JsCallback with a JSON object holding an integer "code". videoAsync reads
 * the page's position from "params" and passes it, with a fixed ad slot, to showRewardVideo, which
 * turns the loader's outcome into a code. dialogAsync copies "params" fields into RewardDialogData
 * and turns a confirm or a close into a code. The only state shared by both paths is the Activity
 * stored at construction, which is handed to the native loaders.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handlers;

import android.app.Activity;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.pelraria.busniess.polling.config.PollingConfig;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardListenerBase;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

import android.shadow.branch.reward.RewardVideoLoader;

import org.json.JSONObject;

public class AdJsBridge {
    /**
     * Host activity given to both the reward video loader and the reward dialogs; it is set once
     * in the constructor and never replaced.
     */
    private Activity activity;

    public AdJsBridge(Activity act, WebView webView) {
        activity = act;
    }

    @JavascriptInterface
    public void loadAd(JSONObject object) {

    }

    @JavascriptInterface
    public JSONObject imageSync(JSONObject object) {
        return new JSONObject();
    }

    @JavascriptInterface
    public void videoAsync(JSONObject object, final JsCallback callback) {
        // The request must contain a "params" object; a missing "position" inside it reads as an
        // empty string.
        final String position = object.optJSONObject("params").optString("position");

        // The slot given to the loader is fixed, while the page's position travels separately as
        // the second argument of showRewardVideo.
        String adPosition = "rewardvideonormal";
        if(!TextUtils.isEmpty(adPosition)) {
            showRewardVideo(adPosition, position, callback);
        } else {
            ToastUtils.showToast("广告位不支持");
        }
    }

    @JavascriptInterface
    public void dialogAsync(JSONObject object, final JsCallback callback) {
        JSONObject params = object.optJSONObject("params");
        String position = params.optString("position");
        RewardDialogData data = new RewardDialogData();
        // Missing keys read as 0, 0.0 or "" through the opt* getters. A dialog_type of 1 maps to
        // rewardType 16, and any other value keeps the default.
        int action = params.optInt("dialog_type");
        params.optInt("type");
        data.rewardMin = params.optInt("gold");
        data.step = params.optInt("step");
        data.coinCount = params.optInt("total_coin");
        data.coinValue = params.optDouble("total");
        data.titleText = params.optString("text");
        data.actType = params.optInt("act_type");
        data.num = params.optInt("num");
        data.desc = params.optString("desc");

        AdRequest request = new AdRequest();
        // The request is typed 4, and below it gets the same fixed slot name that is also written
        // into detailText.
        request.setAdType(4);
        data.detailText = "bignormal";
        // tipText receives the page's position string unchanged.
        data.tipText = position;

        if(action == 1) {
            data.rewardType = 16;
        }

        String adPosition = "bignormal";
        request.setSlotType(adPosition);
        if(!TextUtils.isEmpty(adPosition)) {
            // The listener turns the dialog outcome into the page's answer: onConfirm sends code 0
            // and onClose sends code 1.
            RewardDialogs.loadAndShow(activity, request, false,
                    data,
                    new RewardListenerBase() {
                        @Override
                        public void onConfirm() {
                            JSONObject result = new JSONObject();
                            putQuietly(result, "code", 0);
                            callback.respond(result);
                        }

                        @Override
                        public void onClose() {
                            JSONObject result = new JSONObject();
                            putQuietly(result, "code", 1);
                            callback.respond(result);
                        }
                    });
        } else {
            ToastUtils.showToast("广告位不支持");
        }
    }

    @JavascriptInterface
    public void handleExposure(JSONObject object) {

    }

    @JavascriptInterface
    public void handleExposureAsync(JSONObject object, JsCallback callback) {

    }

    @JavascriptInterface
    public void handleClick(JSONObject object) {

    }

    @JavascriptInterface
    public void handleClickAsync(JSONObject object, JsCallback callback) {

    }

    /**
     * Wraps JSONObject.put so callers need no try block; if put throws (org.json rejects a
     * non-finite double, for example), the trace is printed and the key is left out, so the page
     * gets an object without it.
     */
    private static <T> void putQuietly(JSONObject target, String key, T value) {
        try {
            target.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Result codes: 0 success, -2 not successful, -1 load error
    private void showRewardVideo(final String adPosition, final String position, final JsCallback callback) {
        if (PollingConfig.isBlocked()) {
            // Skip the video and report success directly
            JSONObject result = new JSONObject();
            putQuietly(result, "code", 0);
            callback.respond(result);
        } else {
            // Otherwise the loader gets the fixed slot and the page's position; onReward answers 0
            // or -2 depending on event.isSuccess(), and onError answers -1.
            RewardVideoLoader.show(activity, adPosition, position, new RewardCallback() {
                @Override
                public void onReward(AdEvent event) {
                    JSONObject result = new JSONObject();
                    if(event.isSuccess()) {
                        putQuietly(result, "code", 0);
                        callback.respond(result);
                    } else {
                        putQuietly(result, "code", -2);
                        callback.respond(result);
                    }
                }

                @Override
                public void onError(RewardVideoError error) {
                    JSONObject result = new JSONObject();
                    putQuietly(result, "code", -1);
                    callback.respond(result);
                }
            });
        }
    }
}
