package com.fenvenex.shadow.base;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.mooc.network.core.Request;

import java.util.Map;

import lib.location.core.region.Region;

/**
 * What the mediation runtime offers ad views and sources: the app context, the device and app
 * parameters, the settings, the location, the main thread and the network.
 */
public interface AdContext {
    Context getContext();

    /** The device and app parameters every ad request carries. */
    Map<String, String> getCommonParams();

    /** The host's lock-screen settings. */
    ConfigValues getConfig();

    /** The last located region. */
    Region getLocation();

    Handler getMainHandler();

    /** The parameter encryption the host configured; null for none. */
    ParamEncryptor getParamEncryptor();

    /** False while the last click is more recent than the host's click interval. */
    boolean isClickEnabled();

    /** Whether the SDK reported the last reward video's reward as earned. */
    boolean isRewardVerified();

    long parseLong(String value, long defaultValue);

    int getScreenWidth(Context context);

    float dpToPx(Context context, float dp);

    /** A parameter value ready to send: never null, without surrounding blanks. */
    String sanitize(String value);

    boolean isActivityAlive(Activity activity);

    /** Sends the request on a background thread; its answer comes back on the main thread. */
    void sendRequest(Request<?> request);

    void showToast(Context context, String text, int duration);

    String combineTitle(String title, String description);

    String combineDescription(String title, String description);
}
