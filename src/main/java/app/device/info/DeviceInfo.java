/*
 * Gathers device, location and app identifiers into a flat string map for ad requests. Most
 * getters read from AdSdk's device state or app info. getParams passes string values through
 * AdSdk.sanitize and formats numeric values with NumberParser.format. The OAID is handled
 * separately: initOaid loads a cached value from preferences into the static oaid field and asks
 * the device's OAID provider for a fresh one. getOaid prefers that field over the SDK's value
 * whenever the field is non-empty.
 */
package app.device.info;

import android.content.Context;
import android.text.TextUtils;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.xm.oaid.OaidCallback;
import com.fenvenex.xm.oaid.OaidHelper;
import com.fenvenex.xm.oaid.OaidProvider;

import java.util.HashMap;
import java.util.Map;

import lib.common.base.util.PrefsUtil;

public class DeviceInfo {

    /**
     * Empty until initOaid runs. While it is empty, getOaid falls back to the SDK's OAID.
     */
    public static String oaid = "";

    public static Map<String, String> getParams() {
        // A new map is built on every call, so callers can modify the result without affecting
        // later calls.
        final HashMap<String, String> params = new HashMap<>();
        params.put("imei", AdSdk.getInstance().sanitize(getImei()));
        params.put("aaid", AdSdk.getInstance().sanitize(getAaid()));
        params.put("oaid", AdSdk.getInstance().sanitize(getOaid()));
        params.put("", AdSdk.getInstance().sanitize(getSerial()));
        params.put("osversion", AdSdk.getInstance().sanitize(getOsVersion()));
        // Int and long values such as network, screen size and coordtime are formatted with
        // NumberParser.format instead of being sanitized.
        params.put("network", NumberParser.format(getNetworkType()));
        params.put("istourist", NumberParser.format(isTourist()));
        params.put("operatortype", AdSdk.getInstance().sanitize(getOperatorType()));
        params.put("devicetype", AdSdk.getInstance().sanitize(getDeviceType()));
        params.put("device", AdSdk.getInstance().sanitize(getDevice()));
        params.put("devicebrand", AdSdk.getInstance().sanitize(getDeviceBrand()));
        params.put("pixel", AdSdk.getInstance().sanitize(getPixel()));
        params.put("deviceid", AdSdk.getInstance().sanitize(getDeviceId()));
        params.put("lat", AdSdk.getInstance().sanitize(getLat()));
        params.put("lng", AdSdk.getInstance().sanitize(getLng()));
        params.put("coordtime", NumberParser.format(getCoordTime()));
        params.put("packagename", AdSdk.getInstance().sanitize(getPackageName()));
        params.put("screenwidth", NumberParser.format(getScreenWidth()));
        params.put("screenheight", NumberParser.format(getScreenHeight()));
        params.put("mac", AdSdk.getInstance().sanitize(getMac()));
        params.put("imsi", AdSdk.getInstance().sanitize(getImsi()));
        params.put("useragent", AdSdk.getInstance().sanitize(getUserAgent()));
        params.put("basestation", AdSdk.getInstance().sanitize(getBaseStation()));
        params.put("accid", AdSdk.getInstance().sanitize(getAccid()));
        params.put("installtime", AdSdk.getInstance().sanitize(getInstallTime()));
        params.put("", AdSdk.getInstance().sanitize(getPlatformId()));
        params.put("appqid", AdSdk.getInstance().sanitize(getAppQid()));
        params.put("apptypeid", AdSdk.getInstance().sanitize(getAppTypeId()));
        params.put("appver", AdSdk.getInstance().sanitize(getAppVer()));
        params.put("appverint", AdSdk.getInstance().sanitize(getAppVerInt()));
        params.put("appvers", AdSdk.getInstance().sanitize(getAppVers()));
        params.put("appversint", AdSdk.getInstance().sanitize(getAppVersInt()));
        params.put("", AdSdk.getInstance().sanitize(getAdEnabled()));
        params.put("muid", AdSdk.getInstance().sanitize(getMuid()));
        params.put("obatchid", AdSdk.getInstance().sanitize(getBatchId()));
        params.put("adsdkver", AdSdk.getInstance().sanitize(getAdSdkVersion()));
        params.put("userinfo", AdSdk.getInstance().sanitize(getUserInfo()));
        return params;
    }

    private static String getImsi() {
        return AdSdk.getInstance().getDeviceState().getImsi();
    }

    private static String getOperatorType() {
        // The operator type comes back from the device state as a number and is formatted to a
        // string here, then sanitized again in getParams.
        return NumberParser.format(AdSdk.getInstance().getDeviceState().getOperatorType());
    }

    private static String getUserInfo() {
        return AdSdk.getInstance().getAppInfo().getUserInfo();
    }

    public static int getScreenHeight() {
        return AdSdk.getInstance().getDeviceState().getScreenHeight();
    }

    public static int getScreenWidth() {
        return AdSdk.getInstance().getDeviceState().getScreenWidth();
    }

    private static int getNetworkType() {
        return AdSdk.getInstance().getDeviceState().getNetworkType();
    }

    public static String getPackageName() {
        return AdSdk.getInstance().getDeviceState().getPackageName();
    }

    public static String getImei() {
        return  AdSdk.getInstance().getDeviceState().getImei();
    }

    public static void initOaid(final Context context) {
        // The cached value is applied synchronously, so getOaid has something to return before the
        // provider answers.
        String oaid_cache = PrefsUtil.getString(context, "KEY_PHONE_OAID", "");
        oaid = oaid_cache;
        final OaidProvider provider = OaidHelper.getProvider(context);
        // When there is no provider, or the provider is unsupported, only the cached value is
        // used.
        if (provider!= null&& provider.isSupported()){
            provider.requestOaid(new OaidCallback() {
                @Override
                public void onSuccess(String id) {
                    if (!TextUtils.isEmpty(id)) {
                        // Only a non-empty id that differs from the current value is stored and
                        // persisted, so an unchanged id does not rewrite preferences. A failure
                        // keeps whatever value was loaded from the cache.
                        if (!id.equals(oaid)){
                            oaid = id;
                            PrefsUtil.putString(context, "KEY_PHONE_OAID", oaid);
                        }
                    }
                }

                @Override
                public void onFailure(Exception e) {}
            });
        }
    }

    public static long getCoordTime() {
        return AdSdk.getInstance().getDeviceState().getCoordTime();
    }

    public static String getDeviceId() {
        return AdSdk.getInstance().getDeviceState().getDeviceId();
    }

    public static String getAccid() {
        return AdSdk.getInstance().getAppInfo().getAccid();
    }

    public static String getMuid() {
        return AdSdk.getInstance().getAppInfo().getMuid();
    }

    public static String getInstallTime() {
        // This value is already sanitized here, and getParams sanitizes it again.
        return AdSdk.getInstance().sanitize(AdSdk.getInstance().getDeviceState().getInstallTime());
    }

    public static String getAppTypeId() {
        return AdSdk.getInstance().getAppInfo().getAppTypeId();
    }

    public static String getAppQid(){
        return AdSdk.getInstance().getAppInfo().getAppQid();
    }

    public static String getPlatformId() {
        return AdSdk.getInstance().getAppInfo().getPlatformId();
    }

    public static String getAppVer() {
        return AdSdk.getInstance().getDeviceState().getAppVer();
    }

    public static String getAppVerInt() {
        return AdSdk.getInstance().getDeviceState().getAppVerInt();
    }

    public static String getSerial() {
        return AdSdk.getInstance().getDeviceState().getSerial();
    }

    public static String getOsVersion() {
        return AdSdk.getInstance().getDeviceState().getOsVersion();
    }

    public static String getDevice() {
        return AdSdk.getInstance().getDeviceState().getDevice();
    }

    public static String getDeviceBrand() {
        return AdSdk.getInstance().getDeviceState().getDeviceBrand();
    }

    public static String getPixel() {
        return AdSdk.getInstance().getDeviceState().getPixel();
    }

    public static String isTourist() {
        return AdSdk.getInstance().getAppInfo().isTourist();
    }

    public static String getBatchId() {
        return AdSdk.getInstance().getDeviceState().getBatchId();
    }

    public static String getAdEnabled() {
        // The boolean is encoded as "1" or "0" for the request.
        return AdSdk.getInstance().getDeviceState().isAdEnabled() ? "1" : "0";
    }

    private static String getDeviceType() {
        // The device type is always the constant "1".
        return "1";
    }

    public static String getBaseStation() {
        return AdSdk.getInstance().getDeviceState().getBaseStation();
    }

    public static String getLat() {
        // Latitude and longitude are numeric in the device state and are turned into strings here
        // before sanitize runs in getParams.
        return NumberParser.format(AdSdk.getInstance().getDeviceState().getLat());
    }

    public static String getLng() {
        return NumberParser.format(AdSdk.getInstance().getDeviceState().getLng());
    }

    public static String getAppVers() {
        return AdSdk.getInstance().getAppInfo().getAppVers();
    }

    public static String getAppVersInt() {
        return AdSdk.getInstance().getAppInfo().getAppVersInt();
    }

    public static String getOaid() {
        // Example: if initOaid has stored "x", "x" is returned; if the field is still empty, the
        // SDK's app-info OAID is used instead.
        return TextUtils.isEmpty(oaid) ? AdSdk.getInstance().getAppInfo().getOaid() : oaid;
    }

    public static String getUserAgent() {
        return AdSdk.getInstance().getDeviceState().getUserAgent();
    }

    public static String getMac() {
        return AdSdk.getInstance().getDeviceState().getMac();
    }

    private static String getAdSdkVersion() {
        // The SDK version reported in the params is a fixed string constant.
        return "1.2.414";
    }

    public static String getAaid() {
        return AdSdk.getInstance().getAppInfo().getAaid();
    }
}
