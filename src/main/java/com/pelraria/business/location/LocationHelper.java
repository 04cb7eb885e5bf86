/*
 * Keeps the user's last known province, city, district, street, POI name and coordinates in a
 * lazily created singleton, restored from SpStorage when it is built and written back after every
 * new fix. locate uses a one-shot AMap high-accuracy fix when location permissions are held and
 * location is enabled, and otherwise asks the server. If the high-accuracy fix has no province, a
 * one-shot battery-saving fix is tried next; failed fixes fall back to the server request, whose
 * result is cached with its own expiry time. Only one AMap client exists at a time: each listener
 * stops and nulls it before deciding what to do next.
 */
package com.pelraria.business.location;

import android.Manifest;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.pelraria.business.AppContext;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.R;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.business.http.HttpRequest;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.business.location.bean.ServerLocationInfo;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.lib.common.utils.JsonUtils;
import com.pelraria.lib.common.utils.StringUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description:定位工具类
 */

public class LocationHelper {

    private static LocationHelper instance;
    /**
     * Non-null while a fix is in progress; both start methods do nothing when it is set, so a
     * locate call made during a fix starts nothing and its callback is never invoked.
     */
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    private HighAccuracyListener locationListener;
    private BatterySavingListener batteryListener;

    /**
     * These fields hold the last result from either source; server results leave street, POI name
     * and coordinates empty.
     */
    private String province;
    private String city;
    private String district;
    private String street;
    private String poiName;
    private String longitude;
    private String latitude;
    /**
     * "1" after an AMap fix, "2" after a server result, "" if nothing was ever stored.
     */
    private String locateStyle;


    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }


    private LocationHelper() {
        restoreLocation();
    }

    /**
     * 开启定位服务
     * <p>
     * 启动定位策略:有定位权限时先使用高精度模式定位，定位结果不包含省份信息时使用低功耗模式继续定位一次；
     * 没有权限、定位失败或低功耗定位结果不包含省份信息(省份信息为后续服务的重要参数)，则使用后端定位
     */
    public void locate(LocationCallback callback) {
        //是否缺少定位权限
        boolean gpsDisable = !PermissionUtils.hasPermissions(AppContext.getContext(), Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Both conditions are needed for AMap; a missing permission or disabled location service
        // goes straight to the server, without calling the callback.
        if (!gpsDisable && AppInfo.isLocationEnabled()) {
            startHighAccuracy(callback);
        } else {
            //使用后端定位
            requestServerLocation();
        }
    }

    /**
     * 刷新定位服务
     */
    public void refresh() {

        // With a null callback the fix still updates and caches the fields, but nobody is told the
        // outcome.
        locate(null);
    }


    /**
     * 准备高精度定位
     */
    private void startHighAccuracy(LocationCallback callback) {
        try {
            if (locationClient == null) {
                locationListener = new HighAccuracyListener(callback);
                clientOption = new AMapLocationClientOption();
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                // One-shot mode makes the listener fire once, after which it tears the client
                // down.
                clientOption.setOnceLocation(true);
                locationClient = new AMapLocationClient(AppContext.getContext());
                locationClient.setLocationOption(clientOption);
                locationClient.setLocationListener(locationListener);
                locationClient.startLocation();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * 准备低功耗定位
     */
    private void startBatterySaving(LocationCallback callback) {
        // Called from HighAccuracyListener after its stopClient has nulled the client, so this
        // guard passes and a new battery-saving client is built.
        try {
            if (locationClient == null) {
                batteryListener = new BatterySavingListener(callback);
                clientOption = new AMapLocationClientOption();
                clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                clientOption.setOnceLocation(true);
                locationClient = new AMapLocationClient(AppContext.getContext());
                locationClient.setLocationOption(clientOption);
                locationClient.setLocationListener(batteryListener);
                locationClient.startLocation();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    /**
     * 关闭定位服务
     */
    private void stopClient() {
        try {
            if (locationClient != null) {
                locationClient.stopLocation();
                locationClient.onDestroy();
                // Nulling the client is what lets the next start method build a new one.
                locationClient = null;
                clientOption = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过服务端获取用户定位数据
     */
    private void requestServerLocation() {
        // Only requests when no server result is cached, the cache cannot be parsed, or it has
        // outlived its cache period; otherwise the current fields are left untouched.
        if (isServerCacheExpired()) {
            HashMap<String, String> params = new HashMap<String, String>();
            HttpClient.execute(new HttpRequest.Builder().url(ApiUrls.posUrl).params(params).method("POST").requestType("e_j").build(), new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        ServerLocationInfo info = JsonUtils.fromJson(result, ServerLocationInfo.class);
                        int status = info.getStatus();
                        // Only status 1 with a non-null position is cached and applied; anything
                        // else leaves the old values and the old cache in place.
                        if (status == 1) {
                            ServerLocationInfo.Position position = info.getPosition();
                            if (position != null) {
                                // Stamped with the time of receipt before saving, so
                                // isServerCacheExpired measures age from this response.
                                info.setStartTime(System.currentTimeMillis());
                                SpStorage.putString("key_server_location", new Gson().toJson(info));
                                applyServerPosition(position);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String message) {

                }
            });
        }
    }

    /**
     * 处理高德地图定位数据
     */
    private void applyAmapLocation(AMapLocation location) {
        if (location == null) {
            return;
        }
        // normalizeProvince returns null for an empty province, so a fix without a province is
        // still saved, with a null province.
        province = normalizeProvince(location.getProvince());
        city = normalizeCity(location.getCity());
        district = location.getDistrict();
        street = location.getStreet();
        poiName = location.getPoiName();
        longitude = String.valueOf(location.getLongitude());
        latitude = String.valueOf(location.getLatitude());
        //记录用户定位方式
        locateStyle = "1";
        //缓存数据
        saveLocation();
    }

    /**
     * 处理服务端定位数据
     */
    private void applyServerPosition(ServerLocationInfo.Position position) {
        if (position == null) {
            return;
        }
        province = normalizeProvince(position.getProvince());
        city = normalizeCity(position.getCity());
        district = position.getCountry();
        // Fields the server does not provide are blanked so values from an earlier AMap fix are
        // not mixed with the server result.
        street = "";
        poiName = "";
        longitude = "";
        latitude = "";
        //记录用户定位方式
        locateStyle = "2";
        saveLocation();
    }

    /**
     * 缓存定位信息
     */
    private void saveLocation() {
        // Keys must match those read in restoreLocation, or cached values are lost on the next
        // start.
        SpStorage.putString("last_location_city", city);
        SpStorage.putString("last_location_province", province);
        SpStorage.putString("last_location_district", district);
        SpStorage.putString("last_location_street", street);
        SpStorage.putString("last_location_poi_name", poiName);
        SpStorage.putString("last_location_lat", latitude);
        SpStorage.putString("last_location_lng", longitude);
        SpStorage.putString("last_location_by_which_style", locateStyle);
    }

    /**
     * 读取定位缓存
     */
    private void restoreLocation() {
        province = SpStorage.getString("last_location_province", "");
        city = SpStorage.getString("last_location_city", "");
        district = SpStorage.getString("last_location_district", "");
        street = SpStorage.getString("last_location_street", "");
        poiName = SpStorage.getString("last_location_poi_name", "");
        latitude = SpStorage.getString("last_location_lat", "");
        longitude = SpStorage.getString("last_location_lng", "");
        locateStyle = SpStorage.getString("last_location_by_which_style", "");
    }

    /**
     * 经纬度与缓存不一致时回调
     */
    private void notifyIfChanged(AMapLocation location, LocationCallback callback) {
        // Both old and new coordinates are truncated to three decimals before comparing, so
        // movements within the same 0.001-degree step are ignored; for example 116.4071 and
        // 116.4079 both become 116.407, while 116.4081 becomes 116.408 and triggers onChanged. It
        // must run before applyAmapLocation, which overwrites the stored coordinates.
        if (location == null || callback == null) {
            return;
        }
        try {
            //保留3位小数
            DecimalFormat format = new DecimalFormat("#.000");
            format.setRoundingMode(RoundingMode.FLOOR);
            //本地旧数据
            String oldLongitude = format.format(StringUtils.toDouble(longitude));
            String oldLatitue = format.format(StringUtils.toDouble(latitude));
            //定位数据
            String currLongitude = format.format(location.getLongitude());
            String currLatitue = format.format(location.getLatitude());
            if (!TextUtils.equals(oldLongitude, currLongitude)
                    || !TextUtils.equals(oldLatitue, currLatitue)) {
                callback.onChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 判断服务器定位信息是否过期
     */
    private boolean isServerCacheExpired() {
        String content = SpStorage.getString("key_server_location", "");
        //缓存为空
        if (TextUtils.isEmpty(content)) {
            return true;
        }
        try {
            ServerLocationInfo info = new Gson().fromJson(content, ServerLocationInfo.class);
            //超过缓存时间
            if (System.currentTimeMillis() - info.getStartTime() > info.getCache()) {
                return true;
            }
        } catch (Exception e) {
            // A cache that cannot be parsed counts as expired, so it is replaced by a fresh
            // request.
            e.printStackTrace();
            return true;
        }
        //未过期
        return false;
    }


    /**
     * 省格式化为前两位
     */
    public String normalizeProvince(String province) {
        // Empty input returns null here, while normalizeCity returns "" for the same case. Names
        // starting with either string resource keep three characters; other names longer than two
        // characters are cut to two, and shorter ones are returned unchanged.
        if (TextUtils.isEmpty(province)) {
            return null;
        }
        // 内蒙古和黑龙江取前3位字符
        if (province.startsWith(ResourceUtils.getString(R.string.neimenggu))
                || province.startsWith(ResourceUtils.getString(R.string.heilongjiang))) {
            province = province.substring(0, 3);
        } else {
            // 其他的省直接取前2位字符
            if (province.length() > 2) {
                province = province.substring(0, 2);
            }
        }
        return province;
    }

    /**
     * 格式化城市，去掉部分后缀
     */
    public String normalizeCity(String city) {
        if (TextUtils.isEmpty(city)) {
            return "";
        }
        // Alternatives are tried left to right at each position, so "自治州" matches whole before
        // "自治" can; only the first match found anywhere in the name is removed, for example "北京市"
        // becomes "北京".
        Pattern pattern = Pattern.compile("省|市|自治州|自治区|地区|林区|自治|特别行政区|新区");
        Matcher matcher = pattern.matcher(city);
        if (matcher.find()) {
            city = matcher.replaceFirst("");
        }
        return city;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * 采用高精度模式定位
     */
    private class HighAccuracyListener implements AMapLocationListener {

        private LocationCallback callback;

        public HighAccuracyListener(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            // Stopping first nulls the client, which lets startBatterySaving create its own client
            // below.
            stopClient();
            if (location != null && location.getErrorCode() == 0) {
                //判断经纬度是否变化
                notifyIfChanged(location, callback);
                //缓存数据
                applyAmapLocation(location);
                // The partial fix has already been saved; the battery-saving fix reuses the same
                // callback, so that callback hears only the second fix's outcome.
                if (TextUtils.isEmpty(location.getProvince())) {
                    startBatterySaving(callback);
                } else {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            } else {
                // onFailure is called right away; the server result arrives later and updates the
                // fields without notifying this callback.
                requestServerLocation();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * 采用低功耗模式定位，用于补充获取省份信息
     */
    private class BatterySavingListener implements AMapLocationListener {

        private LocationCallback callback;

        public BatterySavingListener(LocationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLocationChanged(AMapLocation location) {
            stopClient();
            // A fix here is accepted only with a non-empty province; no change check is made in
            // this mode.
            if (location != null && location.getErrorCode() == 0 && !TextUtils.isEmpty(location.getProvince())) {
                applyAmapLocation(location);
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                requestServerLocation();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }
    }

    /**
     * 定位结果回调接口
     */
    public interface LocationCallback {

        /**
         * onChanged may be called during a fix before onSuccess or before a battery-saving retry.
         */
        void onSuccess();

        void onFailure();

        void onChanged();
    }
}
