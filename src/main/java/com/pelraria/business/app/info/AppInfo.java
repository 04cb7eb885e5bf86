package com.pelraria.business.app.info;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.config.PrivacyPolicy;
import com.pelraria.business.common.storage.sp.SpStorage;

import java.util.HashMap;
import java.util.Map;

/**
 * App, device and session facts that requests and pages send: login state and token from the
 * account store (AccountChecker), device facts from Settings.Secure and Build, version from the
 * PackageManager, channel from the manifest (PrivacyPolicy) and place from the location cache
 * that LocationHelper writes.
 */
public class AppInfo {

    /** Product id sent as "apptypeid". */
    private static final String APP_TYPE_ID = "yuezou";

    // ---- Session ----

    public static boolean isLoggedIn() {
        return account().isLoggedIn();
    }

    public static boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * A visitor (guest) account.
     */
    public static boolean isTourist() {
        return account().isGuest();
    }

    /**
     * Requests that need a session (step sync) are made only when logged in.
     */
    public static boolean canRequest() {
        return isLoggedIn();
    }

    /**
     * Start-page jumps open logged-in pages, so they need a session.
     */
    public static boolean canJump() {
        return isLoggedIn();
    }

    /**
     * Steps are counted for a logged-in account only.
     */
    public static boolean isStepEnabled() {
        return isLoggedIn();
    }

    /**
     * The session token ("lt"); "" when logged out. getLt, getToken, getLoginToken,
     * getAccessToken and getLoginTicket all return it.
     */
    public static String getLt() {
        return emptyIfNull(account().getLoginInfo().getToken());
    }

    public static String getToken() {
        return getLt();
    }

    public static String getLoginToken() {
        return getLt();
    }

    public static String getAccessToken() {
        return getLt();
    }

    public static String getLoginTicket() {
        return getLt();
    }

    /**
     * The parameter value DialogStyleManager sends with its style request: the session token.
     */
    public static String getRequestParam() {
        return getLt();
    }

    /**
     * The account id ("accid"); "" when logged out. getAccid and getTtAccId return it too.
     */
    public static String getAccountId() {
        return emptyIfNull(account().getAccountId());
    }

    public static String getAccid() {
        return getAccountId();
    }

    public static String getTtAccId() {
        return getAccountId();
    }

    public static String getUserId() {
        return emptyIfNull(account().getUserId());
    }

    public static String getUserIdentifier() {
        return getUserId();
    }

    /**
     * Prefix for per-account preference keys: the account id, "" when logged out.
     */
    public static String getKeyPrefix() {
        return getAccountId();
    }

    // ---- App ----

    /**
     * Version name, e.g. "1.2.7". getVersionName and getAppVersionName return it too.
     */
    public static String getVersion() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionName() {
        return getVersion();
    }

    public static String getAppVersionName() {
        return getVersion();
    }

    /**
     * Version code as text, e.g. "127". getAppVersion and getAppVersionCode return it too.
     */
    @SuppressWarnings("deprecation")
    public static String getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    public static String getAppVersion() {
        return getVersionCode();
    }

    public static String getAppVersionCode() {
        return getVersionCode();
    }

    /**
     * The channel from the manifest meta-data "CHANNEL". getChannelId, getSubChannel and
     * getAppQid return it too (the build has no separate sub-channel).
     */
    public static String getChannel() {
        return PrivacyPolicy.getChannel(AppContext.getContext());
    }

    public static String getChannelId() {
        return getChannel();
    }

    public static String getSubChannel() {
        return getChannel();
    }

    public static String getAppQid() {
        return getChannel();
    }

    public static String getAppTypeId() {
        return APP_TYPE_ID;
    }

    // ---- Device ----

    public static String getAndroidId() {
        String id = Settings.Secure.getString(AppContext.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return emptyIfNull(id);
    }

    /**
     * The device id: the ANDROID_ID.
     */
    public static String getDeviceId() {
        return getAndroidId();
    }

    /**
     * The IMEI is not readable by ordinary apps on current Android, so this is "".
     */
    public static String getImei() {
        return "";
    }

    public static String getIme() {
        return getImei();
    }

    /**
     * The Wi-Fi MAC address is hidden from apps since Android 6, so this is "".
     */
    public static String getMacAddress() {
        return "";
    }

    public static String getDeviceModel() {
        return emptyIfNull(Build.MODEL);
    }

    public static String getDevice() {
        return getDeviceModel();
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return emptyIfNull(Build.VERSION.RELEASE);
    }

    /**
     * "wifi", "mobile" or "none".
     */
    @SuppressWarnings("deprecation")
    public static String getNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return "none";
        }
        return network.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    // ---- Location ----

    /**
     * The system location service is on (GPS or network provider).
     */
    public static boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) AppContext.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The last located province (LocationHelper's cache); "" before any location.
     */
    public static String getPosition() {
        return SpStorage.getString("last_location_province", "");
    }

    public static String getCity() {
        return SpStorage.getString("last_location_city", "");
    }

    /**
     * The last located district (county).
     */
    public static String getCountry() {
        return SpStorage.getString("last_location_district", "");
    }

    // ---- Requests ----

    /**
     * The parameters the HTTP layer adds to every request; a new map on each call:
     * accid, lt, deviceid, os, osversion, device, version (name), appver (code), channel, position,
     * city.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("accid", getAccountId());
        params.put("lt", getLt());
        params.put("deviceid", getDeviceId());
        params.put("os", getOsName());
        params.put("osversion", getOsVersion());
        params.put("device", getDeviceModel());
        params.put("version", getVersion());
        params.put("appver", getAppVersion());
        params.put("channel", getChannel());
        params.put("position", getPosition());
        params.put("city", getCity());
        return params;
    }

    private static AccountChecker account() {
        return AccountChecker.getInstance(AppContext.getContext());
    }

    private static PackageInfo packageInfo() {
        Context context = AppContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static String emptyIfNull(String value) {
        return value == null ? "" : value;
    }
}
