/*
 * Implements Platform over the host services passed to the constructor. Settings come from
 * IAdConfig, requests go through HttpStack on a cached thread pool with answers posted to the main
 * looper, and slot strategies come from MediationConfigProvider. DeviceState, AppState and
 * Settings are created once per helper and read the same config and application to describe the
 * device, the user and per-slot counts. Mutable state is the reward flag, the last click time and
 * the widget factory, which stays null until setWidgetFactory is called.
 */
package com.fenvenex.shadow.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.mediation.api.MediationConfigProvider;
import com.fenvenex.shadow.mediation.config.MediationStrategy;
import com.mooc.network.core.HttpResponse;
import com.mooc.network.core.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.device.info.DeviceInfo;
import app.device.info.ActivityUtil;
import lib.common.base.util.PrefsUtil;
import lib.location.core.region.Region;
import lib.location.core.region.RegionProvider;
import lib.location.core.util.GeoLocator;
import lib.location.core.util.GeoPoint;

/**
 * The mediation runtime: the host's services (config, images, network, strategies) and what the
 * ad sources and views ask of the app and the device.
 */
public class AdSdkHelper implements Platform {
    private final Application application;
    private final IAdConfig config;
    private final IImageLoader imageLoader;
    private final HttpStack httpStack;
    private final UrlProvider urlProvider;
    private final MediationConfigProvider strategies;
    /**
     * Bound to the main looper, so sendRequest answers run on the UI thread whatever thread sent
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool runs each request on an idle or new thread, so concurrent requests do not
     * queue behind each other.
     */
    private final ExecutorService network = Executors.newCachedThreadPool();
    private final DeviceState deviceState = new DeviceState();
    private final AppState appState = new AppState();
    private final Settings settings = new Settings();
    /**
     * Volatile because the SDK's reward callback and the reader may run on different threads.
     */
    private volatile boolean rewardVerified;
    /**
     * Zero at start, so the first click is always enabled.
     */
    private long lastClickTime;
    private IWidgetFactory widgetFactory;

    public AdSdkHelper(Application application, IAdConfig config, IImageLoader imageLoader, HttpStack httpStack,
                       UrlProvider urlProvider, MediationConfigProvider strategies) {
        this.application = application;
        this.config = config;
        this.imageLoader = imageLoader;
        this.httpStack = httpStack;
        this.urlProvider = urlProvider;
        this.strategies = strategies;
    }

    @Override
    public Context getContext() {
        return application;
    }

    public IAdConfig getAdConfig() {
        return config;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }

    public UrlProvider getUrlProvider() {
        return urlProvider;
    }

    public IWidgetFactory getWidgetFactory() {
        return widgetFactory;
    }

    public void setWidgetFactory(IWidgetFactory widgetFactory) {
        this.widgetFactory = widgetFactory;
    }

    @Override
    public Map<String, String> getCommonParams() {
        return DeviceInfo.getParams();
    }

    @Override
    public ConfigValues getConfig() {
        // A new ConfigValues wraps the host's current lock-screen config on every call, so callers
        // see changes without keeping an instance.
        return new ConfigValues(config.getMokeConfig());
    }

    @Override
    public Region getLocation() {
        return RegionProvider.getRegion();
    }

    @Override
    public Handler getMainHandler() {
        return mainHandler;
    }

    @Override
    public ParamEncryptor getParamEncryptor() {
        return null;
    }

    @Override
    public boolean isClickEnabled() {
        long now = System.currentTimeMillis();
        // The host's interval is multiplied by 100 to compare with milliseconds: an interval of 5
        // blocks clicks for 500 ms after the last allowed one.
        if (now - lastClickTime < config.getClickInterval() * 100) {
            return false;
        }
        // Only an allowed click moves the window; rejected clicks do not extend it, and each call
        // that returns true counts as a click.
        lastClickTime = now;
        return true;
    }

    @Override
    public boolean isRewardVerified() {
        return rewardVerified;
    }

    /** The SDK reported the current reward video's reward as earned (or a new video started). */
    public void setRewardVerified(boolean verified) {
        rewardVerified = verified;
    }

    @Override
    public long parseLong(String value, long defaultValue) {
        try {
            // Blanks around the digits are allowed. Null, empty or non-numeric text, and values
            // outside the long range, give the default.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    @Override
    public int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public float dpToPx(Context context, float dp) {
        // Unrounded pixels: 10 dp at density 3 is 30.0.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public String sanitize(String value) {
        return value == null ? "" : value.trim();
    }

    @Override
    public boolean isActivityAlive(Activity activity) {
        return ActivityUtil.isActivityAlive(activity);
    }

    @Override
    public void sendRequest(final Request<?> request) {
        // The whole request, reading the body included, runs off the calling thread, and the
        // request gets exactly one of deliver or deliverError on the main thread.
        network.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpResponse response = httpStack.performRequest(request, Collections.<String, String>emptyMap());
                    // The body is read and the stream closed before the status is checked, so a
                    // non-2xx answer still releases its stream.
                    final byte[] body = readAll(response.getContent());
                    // Any status outside 200..299 becomes an error: a 404 is delivered as a
                    // VAdError whose message carries the code.
                    if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
                        throw new VAdError("HTTP " + response.getStatusCode());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliver(body);
                        }
                    });
                } catch (final Exception e) {
                    // Reached by anything thrown above, including a null response or a failed
                    // read, so no failure escapes the pool thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            request.deliverError(e);
                        }
                    });
                }
            }
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // A response without a body gives an empty array rather than null, so deliver always gets
        // bytes.
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closed even when a read fails; the IOException then goes on to the caller's catch.
            in.close();
        }
    }

    @Override
    public void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    /** The title to show: the SDK's title, or its description when there is no title. */
    @Override
    public String combineTitle(String title, String description) {
        // A missing title falls back to the description; when both are empty, the description
        // comes back as given, possibly null.
        return TextUtils.isEmpty(title) ? description : title;
    }

    /** The description to show: the SDK's description, or its title when there is none. */
    @Override
    public String combineDescription(String title, String description) {
        return TextUtils.isEmpty(description) ? title : description;
    }

    public Activity getTopActivity() {
        return ActivityTracker.getTopActivity();
    }

    /** Whether an ad may be shown over the activity: it is alive and the app is in front. */
    public boolean canShow(Activity activity) {
        // Both must hold: a live activity while the app is in the background still gives false.
        return isActivityAlive(activity) && ActivityTracker.isForeground();
    }

    /** Whether the host switched ads off. */
    public boolean isClosed() {
        // Asks the host about type 0; DeviceState.isAdEnabled returns the opposite of this.
        return !config.isAdEnabled(0);
    }

    public String formatDate(Date date) {
        // A fixed locale keeps the text independent of the device language, so isSameDay can
        // compare strings; the default time zone decides the day.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /** Whether the "yyyy-MM-dd" date is today. */
    public boolean isSameDay(String date) {
        // Plain string comparison, so a date without zero padding or in another format never
        // matches.
        return formatDate(new Date()).equals(date);
    }

    public int parseCount(String count) {
        // Unparsable or blank text gives 0.
        return (int) parseLong(count, 0);
    }

    public DeviceState getDeviceState() {
        return deviceState;
    }

    public AppState getAppInfo() {
        return appState;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Ad settings per slot.
     */
    public class Settings {
        /** How many ads the slot asks its first SDK for (1 when the slot has no SDK). */
        public int getInt(String slot, String gameType) {
            MediationStrategy strategy = strategies.getStrategy(slot, 0);
            // A missing strategy or an empty source list falls back to 1; otherwise the first
            // source's count is returned as it stands.
            if (strategy == null || strategy.getSources().isEmpty()) {
                return 1;
            }
            return strategy.getSources().get(0).count;
        }

        /** Whether ads of the type may be shown: the host has not switched ads off. */
        public boolean isAdTypeEnabled(int type) {
            return config.isAdEnabled(type);
        }
    }

    /**
     * The device, as ad requests describe it.
     */
    public class DeviceState {
        /**
         * Looked up on each call; in the getters that use it, a null service and a missing
         * permission both end in their catch.
         */
        private TelephonyManager telephony() {
            return (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        }

        public String getImsi() {
            try {
                // Null or any exception, such as a SecurityException without the phone permission,
                // gives "".
                String imsi = telephony().getSubscriberId();
                return imsi == null ? "" : imsi;
            } catch (Exception e) {
                return "";
            }
        }

        public String getImei() {
            // The IMEI, MAC and device id come from the host config, not from system APIs.
            return config.getImei();
        }

        @SuppressWarnings("deprecation")
        public String getSerial() {
            return Build.SERIAL;
        }

        public String getOsVersion() {
            return Build.VERSION.RELEASE;
        }

        public String getDevice() {
            return Build.MODEL;
        }

        public String getDeviceBrand() {
            return Build.BRAND;
        }

        public String getPixel() {
            // Width, then height, in pixels, joined by "*": a 1080 by 2340 screen gives
            // "1080*2340".
            return getScreenWidth() + "*" + getScreenHeight();
        }

        public String getDeviceId() {
            return config.getDeviceId();
        }

        public String getPackageName() {
            return application.getPackageName();
        }

        public String getUserAgent() {
            // The VM's http.agent property, or "" when it is unset.
            String agent = System.getProperty("http.agent");
            return agent == null ? "" : agent;
        }

        public String getMac() {
            return config.getMacAddress();
        }

        /** The serving cell; not read (it needs the location permission). */
        public String getBaseStation() {
            return "";
        }

        public String getBatchId() {
            return config.getSubChannel();
        }

        public String getAppVer() {
            return config.getAppVersionName();
        }

        public String getAppVerInt() {
            return config.getAppVersionCode();
        }

        public String getInstallTime() {
            try {
                PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
                // Milliseconds since the epoch as decimal text; "" when the package lookup fails.
                return String.valueOf(info.firstInstallTime);
            } catch (Exception e) {
                return "";
            }
        }

        /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 other or no SIM. */
        public int getOperatorType() {
            String op;
            try {
                op = telephony().getSimOperator();
            } catch (Exception e) {
                op = null;
            }
            // No SIM operator, or a failure to read it, counts as other; an empty or unknown code
            // reaches the default and also gives 0.
            if (op == null) {
                return 0;
            }
            switch (op) {
                case "46000":
                case "46002":
                case "46004":
                case "46007":
                    return 1;
                case "46001":
                case "46006":
                case "46009":
                    return 2;
                case "46003":
                case "46005":
                case "46011":
                    return 3;
                default:
                    return 0;
            }
        }

        /** 1 Wi-Fi, 2 mobile, 0 none. */
        @SuppressWarnings("deprecation")
        public int getNetworkType() {
            ConnectivityManager cm = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one not yet connected, gives 0; every connected type other
            // than Wi-Fi, such as Ethernet, is reported as mobile.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }

        public int getScreenWidth() {
            DisplayMetrics dm = application.getResources().getDisplayMetrics();
            return dm.widthPixels;
        }

        public int getScreenHeight() {
            DisplayMetrics dm = application.getResources().getDisplayMetrics();
            return dm.heightPixels;
        }

        public long getCoordTime() {
            // Each getter locates again; a null point gives 0 for time, latitude and longitude
            // alike.
            GeoPoint point = GeoLocator.locate(application);
            return point == null ? 0 : point.time;
        }

        public double getLat() {
            GeoPoint point = GeoLocator.locate(application);
            return point == null ? 0 : point.latitude;
        }

        public double getLng() {
            GeoPoint point = GeoLocator.locate(application);
            return point == null ? 0 : point.longitude;
        }

        public boolean isAdEnabled() {
            return !isClosed();
        }
    }

    /**
     * The app and its user, as ad requests describe them.
     */
    public class AppState {
        public String getUserInfo() {
            // Null extra params become "", so callers can append them without a check.
            String extra = config.getExtraParams();
            return extra == null ? "" : extra;
        }

        public String getAccid() {
            return config.getUserId();
        }

        public String getMuid() {
            return config.getAndroidId();
        }

        public String getAppTypeId() {
            return config.getAppTypeId();
        }

        public String getAppQid() {
            return config.getChannel();
        }

        public String getPlatformId() {
            return config.getPlatformCode();
        }

        /** "1" while no user is signed in, else "0". */
        public String isTourist() {
            // An empty or null user id counts as a tourist.
            return TextUtils.isEmpty(config.getUserId()) ? "1" : "0";
        }

        public String getAppVers() {
            return config.getAppVersionName();
        }

        public String getAppVersInt() {
            return config.getAppVersionCode();
        }

        /** The OAID kept from an earlier run (see DeviceInfo.initOaid). */
        public String getOaid() {
            // Read from preferences at call time; "" until a value has been stored under that key.
            return PrefsUtil.getString(application, "KEY_PHONE_OAID", "");
        }

        /** The advertising id of Google services, which this app does not use. */
        public String getAaid() {
            return "";
        }
    }
}
