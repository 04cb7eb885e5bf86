/*
 * Static bridge between the ad layer and the host app. It forwards slot loads to the mediation's
 * source registry and exposes the app's context and identity from AppContext and AppInfo. It takes
 * the audio focus for reward videos and gives it back afterwards. It also builds the ad statistics
 * addresses by appending "/adsdk/" and a fixed path name to the channel's statistics host.
 */
package com.android.ads.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.fenvenex.shadow.mediation.AdMediation;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.config.ChannelInit;
import com.pelraria.business.app.info.AppInfo;

import app.device.info.ActivityUtil;

/**
 * The app's side of the ad layer: slot loads, the app's identity and addresses, and screen sizes.
 */
public final class AdHelper {
    private AdHelper() {
    }

    /**
     * Loads an ad for the slot through the mediation; with useCache a material waiting in the
     * slot's cache is taken first.
     */
    public static <T> void loadNativeAd(String slot, boolean useCache, AdRequest request, AdLoadListener<T> listener) {
        // The cache flag is written into the caller's request before any check, so the request
        // changes even when the load fails at once.
        request.setCacheEnabled(useCache);
        // Without a started mediation there is no registry; the listener then gets error -1 at
        // once instead of waiting for a load.
        if (AdMediation.getSourceRegistry() == null) {
            listener.onError(new LoadMaterialError(-1, "ad mediation not started"));
            return;
        }
        AdMediation.getSourceRegistry().load(slot, request, listener);
    }

    public static Context getContext() {
        // Every helper below that reads resources or system services goes through this context, so
        // the app context must be set first.
        return AppContext.getContext();
    }

    public static String getProductCode() {
        return AppInfo.getAppTypeId();
    }

    public static String getPlatformCode() {
        return AppInfo.getOsName();
    }

    public static String getAppVersion() {
        return AppInfo.getAppVersionName();
    }

    public static String getAppChannel() {
        return AppInfo.getChannel();
    }

    public static boolean isActivityAlive(Activity activity) {
        return ActivityUtil.isActivityAlive(activity);
    }

    /** Holds the audio focus while a reward video plays. */
    private static final AudioManager.OnAudioFocusChangeListener VIDEO_AUDIO = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    /** Takes the audio focus for a reward video, so the listening audio pauses. */
    public static void pauseListening() {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Transient gain asks other players to pause until the focus is abandoned; resumeListening
        // must pass this same VIDEO_AUDIO instance, because the audio manager pairs request and
        // abandon by listener.
        audio.requestAudioFocus(VIDEO_AUDIO, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    /** Gives the audio focus back after the video, so the listening audio goes on. */
    public static void resumeListening() {
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        audio.abandonAudioFocus(VIDEO_AUDIO);
    }

    public static int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static float dpToPx(float dp) {
        // Scales by the density factor without rounding, e.g. 24 dp at density 3 gives 72.0 px.
        return dp * getContext().getResources().getDisplayMetrics().density;
    }

    private static String adUrl(String path) {
        // The host is read on every call, so the addresses follow any change to it; "material",
        // for example, gives the host followed by "/adsdk/material".
        return ChannelInit.statisticsHost + "/adsdk/" + path;
    }

    public static String getUserDataUrl() {
        return adUrl("userdata");
    }

    public static String getAreaCodeUrl() {
        return adUrl("areacode");
    }

    public static String getUserSphereUrl() {
        return adUrl("usersphere");
    }

    public static String getMaterialUrl() {
        return adUrl("material");
    }

    public static String getSdkReportUrl() {
        return adUrl("sdkreport");
    }

    public static String getUserPortraitUrl() {
        return adUrl("userportrait");
    }

    public static String getSdkNewRequestUrl() {
        return adUrl("sdkrequest");
    }

    public static String getSdkReturnUrl() {
        return adUrl("sdkreturn");
    }

    public static String getSdkShowUrl() {
        return adUrl("sdkshow");
    }

    public static String getSdkClickUrl() {
        return adUrl("sdkclick");
    }

    public static String getAdDataUrl() {
        return adUrl("addata");
    }

    public static String getAdFixUrl() {
        return adUrl("adfix");
    }

    public static String getAppListUrl() {
        return adUrl("applist");
    }

    public static String getExterlogUrl() {
        return adUrl("exterlog");
    }

    public static String getAdConfigUrl() {
        return adUrl("adconfig");
    }

    public static String getSdkTriggerUrl() {
        return adUrl("sdktrigger");
    }

    public static String getSdkFinalPlayUrl() {
        return adUrl("sdkfinalplay");
    }
}
