/*
 * Builds a lock-screen card that combines a time view (optionally showing weather), a weather
 * fetch cached in preferences for 30 minutes, and a throttled large-image ad slot. refreshContent
 * is the main entry point: past its one-second gate it releases the previous ad, calls loadAd
 * (with its own two-second gate) and calls loadWeather. showWeatherView and showTimeView swap the
 * time view between the plain and weather variants. Weather results flow through showWeatherData
 * into whichever time view is current. The ad classes keep only weak references, and a load
 * renders only while the Activity is still alive.
 */
package com.ellefen.android.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.coke.Coke;
import com.ellefen.android.c.c.launch.ShowGate;
import com.ellefen.android.report.AdLogger;
import com.ellefen.android.device.DeviceStateUtil;
import com.ellefen.android.util.LockUiUtil;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.AdContext;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.base.HttpResult;
import com.fenvenex.shadow.base.ParamEncryptor;
import com.fenvenex.shadow.mediation.AdMediation;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.MaterialView;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.pelraria.business.app.config.ChannelInit;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import lib.common.base.util.PrefsUtil;
import lib.net.http.request.FormRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanToolView extends LinearLayout {

    private Activity activity;
    private LinearLayout contentLayout;
    private WeatherCardView weatherCard;
    private LockTimeView lockTimeView;

    private FrameLayout adContainer;
    private AdHolder adHolder;
    private long lastAdRefreshTime;
    private long lastWeatherRefreshTime;
    /**
     * 1,800,000 ms is 30 minutes. While the last saved fetch time is newer than this, loadWeather
     * shows the cached data instead of requesting.
     */
    private final long weatherIntervalMs = 1800000L;

    public CleanToolView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        activity = (Activity) context;
        inflate(context, R.layout.look_screen_clean_tool_item, this);

        contentLayout = findViewById(R.id.ll_content);
        adContainer = findViewById(R.id.moke_adv_container);
        adHolder = new AdHolder(activity, adContainer);

        // Starts with the plain time view; the show* methods replace it by removing every child of
        // contentLayout.
        lockTimeView = new LockTimeView(context);
        contentLayout.addView(lockTimeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void refreshTime() {
        lockTimeView.updateTime();
    }

    /**
     * Acts only when the current view is not already a weather variant, so repeated calls do not
     * rebuild. The card uses compact style unless large style is on. Weather is loaded straight
     * away so the new view is filled.
     */
    public void showWeatherView() {
        if (!(lockTimeView instanceof LockWeatherTimeView)) {
            lockTimeView = new LockWeatherTimeView(getContext());
            contentLayout.removeAllViews();
            contentLayout.addView(lockTimeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            weatherCard = new WeatherCardView(getContext());
            if (!LockUiUtil.isLargeStyle()) {
                weatherCard.useCompactStyle();
            }
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentLayout.addView(weatherCard, params);
            loadWeather();
        }
    }

    /**
     * The reverse swap. It also reloads weather because LockTimeView has its own weather row,
     * which starts empty.
     */
    public void showTimeView() {
        if (lockTimeView instanceof LockWeatherTimeView) {
            lockTimeView = new LockTimeView(getContext());
            contentLayout.removeAllViews();
            contentLayout.addView(lockTimeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            weatherCard = null;
            loadWeather();
        }
    }

    /**
     * 天气消息的接口
     */
    private void loadWeather() {
        // A call that is still cached shows the stored string. Otherwise it builds the form
        // parameters, encrypts them when an encryptor exists, and sends the request. Any exception
        // while building is printed and leaves the views unchanged.
        try {
            // Defaults to 0, so the first call ever always fetches. For example, a fetch at T
            // followed by a call at T+10 min gives 600,000 < 1,800,000, so the cached data is
            // used.
            long lastShowTime = PrefsUtil.getLong(AdSdk.get().getContext(), "xm_weather_time", 0L);
            if (System.currentTimeMillis() - lastShowTime < weatherIntervalMs) {
                // A null argument makes showWeatherData fall back to the string stored under
                // "xm_weather_info".
                showWeatherData(null);
                return;
            }

            AdContext adContext = AdSdk.get();

            final Map<String, String> baseParams = new HashMap<>();
            // Common SDK parameters come first, so the location and request keys added next
            // override any of the same name.
            baseParams.putAll(AdSdk.get().getCommonParams());
            baseParams.put("province", adContext.sanitize(adContext.getLocation().getProvince()));
            baseParams.put("city", adContext.sanitize(adContext.getLocation().getCity()));
            baseParams.put("country", adContext.sanitize(adContext.getLocation().getCountry()));
            baseParams.put("regioncode", adContext.sanitize(adContext.getLocation().getRegionCode()));
            baseParams.put("reqType", "2");
            baseParams.put("reqSource", "2");

            ParamEncryptor encryptStrategy = AdSdk.get().getParamEncryptor();
            Map<String, String> params;
            if (encryptStrategy != null) {
                // When an encryptor is configured, its returned map is sent instead of the plain
                // one.
                params = encryptStrategy.encrypt(baseParams);
            } else {
                params = baseParams;
            }

            // On success it takes the "data" field, passes it through Coke.dr, shows the result
            // and saves it with the current time. If the body is not JSON, sData keeps the raw
            // body, which is shown and cached as it is.
            FormRequest realRequest = new FormRequest(1, ChannelInit.weatherHost + "/app-weather-plugin/data/cityCardWeather.data", new HttpResult.Callback<String>() {
                @Override
                public void onSuccess(HttpResult<String> response) {
                    String sData = response.data;
                    try {
                        JSONObject object = new JSONObject(sData);
                        sData = object.optString("data");
                        sData = Coke.dr(sData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    showWeatherData(sData);
                    // The time is saved even when parsing failed, which restarts the 30-minute
                    // window with whatever was cached.
                    PrefsUtil.putLong(adContext.getContext(), "xm_weather_time", System.currentTimeMillis());
                    PrefsUtil.putString(adContext.getContext(), "xm_weather_info", sData);
                }

                @Override
                public void onError(HttpResult<String> response) {
                    // On error the cached copy is shown. The saved time is left alone, so the next
                    // call fetches again.
                    showWeatherData(null);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    // The request body is the map chosen above, encrypted or not.
                    return params;
                }
            };
            adContext.sendRequest(realRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * An empty argument falls back to the cache, and an unparsable string becomes an empty
     * JSONObject so that optString yields empty fields. Any other exception hides the whole time
     * view, clock included.
     */
    private void showWeatherData(String weatherData) {
        try {
            if (TextUtils.isEmpty(weatherData)) {
                weatherData = PrefsUtil.getString(AdSdk.get().getContext(), "xm_weather_info", "");
            }
            JSONObject weather;
            try {
                weather = new JSONObject(weatherData);
            } catch (Exception e) {
                e.printStackTrace();
                weather = new JSONObject();
            }

            String temperatureDesc = weather.optString("");
            String weatherType = weather.optString("wtid");
            String temperatureData = weather.optString("");
            String location = AdSdk.get().getLocation().getCountry();
            // A missing country, or the literal text "null", becomes empty, which makes
            // updateWeather hide the location row.
            if (TextUtils.isEmpty(location) || "null".equals(location)) {
                location = "";
            }

            lockTimeView.updateWeather(temperatureDesc, weatherType, temperatureData, location);
            lockTimeView.setVisibility(VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            lockTimeView.setVisibility(GONE);
        }
    }

    /**
     * Same gate and release sequence as the ad-only card. Weather is also refreshed here, limited
     * only by this one-second gate and the 30-minute cache, not by the two-second ad gate.
     */
    public void refreshContent(boolean force) {
        long now = System.currentTimeMillis();
        if (!force && now - lastWeatherRefreshTime < 1000L) {
            lastWeatherRefreshTime = now;
            return;
        } else {
            if (firstLoad) {
                firstLoad = false;
            } else {
                BigImageAdMaterial lastMaterial = adHolder.getAd();
                if (lastMaterial != null) {
                    lastMaterial.release();
                }
            }
            lastWeatherRefreshTime = now;
            loadAd();
            loadWeather();
        }
    }

    public void pauseAd() {
        BigImageAdMaterial lastMaterial = adHolder.getAd();
        if (lastMaterial != null) {
            lastMaterial.pause();
            lastMaterial.onDetach();
        }
    }

    /**
     * Read and cleared only in refreshContent, so the release step is skipped only on the first
     * pass.
     */
    private boolean firstLoad = true;

    private void loadAd() {
        long now = System.currentTimeMillis();
        // A refresh within 2000 ms of the last sent ad request does nothing, even when forced.
        if (now - lastAdRefreshTime < 2000) {
            return;
        }

        // Drops the old material reference and hides the empty container before requesting, so no
        // stale ad shows while loading.
        adHolder.adRef = null;
        clearAdHolder(adHolder);
        lastAdRefreshTime = now;

        AdRequest adRequest = new AdRequest();
        adRequest.setSlotType("bignormal");
        AdContext adContext = AdSdk.get();
        int optionalWidth = adContext.getScreenWidth(adContext.getContext());
        // Screen width minus 24dp per side, for example 1080 − 2·72 = 936 at a density of 3.
        optionalWidth = optionalWidth - 2 * (int) adContext.dpToPx(adContext.getContext(), 24.0F);
        adRequest.setWidth(optionalWidth);

        adRequest.putParam("gametype", "");
        adRequest.putParam("except", "1");
        // Overrides the "bignormal" slot type with the configured value for that key, or "" when
        // it is missing.
        adRequest.setSlotType(AdSdk.get().getConfig().getString("bignormal", ""));

        AdMediation.getInstance().loadAd("bignormal", adRequest, new LoadCallback(adHolder));
    }

    private static class LoadCallback implements AdLoadListener<BigImageAdMaterial> {

        private AdHolder holder;

        public LoadCallback(AdHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onError(LoadMaterialError error) {
            // A failed load leaves the slot hidden and empty.
            clearAdHolder(holder);
        }

        @Override
        public boolean onLoaded(BigImageAdMaterial material) {
            AdContext adContext = AdSdk.get();
            AdHolder holder = this.holder;
            if (holder == null) {
                return false;
            }
            Activity activity = holder.getActivity();
            if (!adContext.isActivityAlive(activity)) {
                return false;
            }

            FrameLayout container = holder.getContainer();
            if (container == null) {
                return false;
            }

            holder.adRef = new WeakReference<>(material);
            showAd(container, material);
            ShowGate.recordShow();
            return true;
        }
    }

    /**
     * Returns without change once the container has been collected.
     */
    private static void clearAdHolder(AdHolder holder) {
        FrameLayout container = holder.getContainer();
        if (container == null) {
            return;
        }
        container.setVisibility(GONE);
        container.removeAllViews();
    }

    /**
     * Uses LargeMaterialView, whose layout follows the large-style setting, and reports shows and
     * clicks under "2".
     */
    private static void showAd(FrameLayout container, BigImageAdMaterial material) {
        container.setVisibility(VISIBLE);
        container.removeAllViews();

        Context context = container.getContext();

        final MaterialView materialView = new LargeMaterialView(context);
        container.addView(materialView.getRoot());

        DisplayParams params = new DisplayParams();
        params.context = context;
        params.clickAreas = new int[]{8, 1, 64};
        params.cornerRadii = new float[]{5, 5, 5, 5};
        if (TextUtils.isEmpty(material.getIconUrl()) && materialView.getIconView() != null) {
            materialView.getIconView().setVisibility(GONE);
        }

        material.render(materialView, params, new AdShowCallback() {
            @Override
            public void onAdShow() {
                AdLogger.reportShow("2");
            }

            @Override
            public void onAdClick() {
                // Uses the SDK context because this static callback has no Activity.
                DeviceStateUtil.disableKeyguard2(AdSdk.get().getContext());
                AdLogger.reportClick("2");
            }
        });
    }

    /**
     * All references are weak, and adRef stays null until a load succeeds.
     */
    private static class AdHolder {
        private WeakReference<Activity> activityRef;
        private WeakReference<FrameLayout> containerRef;
        private WeakReference<BigImageAdMaterial> adRef;

        public AdHolder(Activity activity, FrameLayout container) {
            this.activityRef = new WeakReference<>(activity);
            this.containerRef = new WeakReference<>(container);
        }

        public BigImageAdMaterial getAd() {
            return adRef == null ? null : adRef.get();
        }

        public FrameLayout getContainer() {
            return containerRef == null ? null : containerRef.get();
        }

        public Activity getActivity() {
            return activityRef == null ? null : activityRef.get();
        }
    }
}
