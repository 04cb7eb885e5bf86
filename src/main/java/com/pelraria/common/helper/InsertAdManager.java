/*
 * Decides whether a full-screen ad may be shown, preloads one of two ad kinds, and shows it while
 * making sure the caller always gets told when it closes. parseConfig takes one entry from a JSON
 * array to set the daily cap, the minimum interval and the ad type. canShowAd checks that config
 * against the privacy agreement, today's show count and the time since the last show; the count
 * and timestamp are kept in SpStorage so they survive restarts. preloadAds and showAd both go
 * through checkAndNotify, so the rules are checked again at display time. Loaded materials wait in
 * fields until a show or a timeout clears them.
 */
package com.pelraria.common.helper;

import android.app.Activity;
import android.shadow.branch.AdLoader;
import android.text.TextUtils;

import com.pelraria.business.app.config.PrivacyPolicy;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.common.view.widget.dialog.rewarddialog.MaterialRewardDialog;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogListener;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.MainHandler;
import com.fenvenex.shadow.mediation.listener.AdInteractionListener;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsertAdManager {

    private static InsertAdManager instance;
    /**
     * Maximum shows per day, read from "cap". A missing key gives 0, and then canShowAd refuses
     * every show.
     */
    private int dailyCap;
    /**
     * Shows counted today. It is written to storage on every change, and canShowAd resets it when
     * the last stamped time is not today.
     */
    private int showCount;
    /**
     * Minimum whole seconds between the last show or close and the next show.
     */
    private int intervalSeconds;
    /**
     * False until parseConfig finds a usable entry. While false, canShowAd refuses, so old values
     * in the other config fields have no effect.
     */
    private boolean isConfigLoaded;
    /**
     * Only "openbigimage" or "openimageinsert" lead to a load or a show. Any other value,
     * including the empty default, makes preloadAds do nothing and showAd report a close.
     */
    private String adType;
    /**
     * A non-null value is a finished load that has not been used yet. It also stops the matching
     * loader from sending another request.
     */
    private AdMaterial fullImageAd;
    private BigImageAdMaterial bigImageAd;
    /**
     * Set when the insert ad reports its show. The 3-second timer in callbackAfterDelay reads it
     * to decide whether to report a close.
     */
    private boolean adCompleted;

    /**
     * The unsynchronized first check skips the lock once the instance exists. The second check
     * inside the lock stops two threads from each building one.
     */
    public static InsertAdManager getInstance() {
        if (instance == null) {
            synchronized (InsertAdManager.class) {
                if (instance == null) {
                    instance = new InsertAdManager();
                }
            }
        }

        return instance;
    }

    private InsertAdManager() {
        // Restores today's count and the last saved config, so the checks work before fresh config
        // arrives.
        showCount = SpStorage.getInt("key_insert_screen_ad_show_count_cache", 0);
        String data = SpStorage.getString("polling_insert_screen_ad", "");
        parseConfig(data);
    }

    public void parseConfig(String data) {
        // Cleared first, so an empty, malformed or entry-less string turns ads off instead of
        // keeping an earlier config.
        isConfigLoaded = false;

        if (TextUtils.isEmpty(data)) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(data);
            int length = jsonArray.length();
            if (length <= 0) {
                return;
            }

            int index = -1;
            JSONObject result = null;
            for (int i = 0; i < length; i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                if (json != null) {
                    int tmpIndex = json.optInt("index");
                    // Keeps the entry with the smallest "index"; a missing key reads as 0, and
                    // ties keep the earliest. Example: indexes 3, 1, 1 select the second entry.
                    if (index < 0 || index > tmpIndex) {
                        index = tmpIndex;
                        result = json;
                    }
                }
            }

            if (result != null) {
                intervalSeconds = result.optInt("interval");
                dailyCap = result.optInt("cap");
                adType = result.optString("type");
                isConfigLoaded = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once a show is confirmed. It also stamps the time, so the interval starts counting
     * from the show.
     */
    public void recordShow() {
        showCount++;
        SpStorage.putInt("key_insert_screen_ad_show_count_cache", showCount);
        SpStorage.putLong("key_last_ad_show_time_cache", System.currentTimeMillis());
    }

    /**
     * Called on close, which moves the interval start to the close time.
     */
    public void updateLastShowTime() {
        SpStorage.putLong("key_last_ad_show_time_cache", System.currentTimeMillis());
    }

    /**
     * Runs the checks at once on the calling thread. A null callback skips them all, including the
     * day reset inside canShowAd.
     */
    public void checkAndNotify(AdTypeCallback adTypeCallback) {
        if (adTypeCallback == null) {
            return;
        }

        if (canShowAd()) {
            adTypeCallback.onResult(adType);
        } else {
            adTypeCallback.onFailed();
        }
    }

    public boolean canShowAd() {
        if (!isConfigLoaded) {
            return false;
        }

        if (!PrivacyPolicy.isAgreed()) {
            return false;
        }

        long lastTime = SpStorage.getLong("key_last_ad_show_time_cache", 0L);

        // Day rollover: when the last stamp is not today according to DateUtils.isToday, the count
        // goes back to 0 and is saved before the cap comparison.
        if (!DateUtils.isToday(lastTime)) {
            showCount = 0;
            SpStorage.putInt("key_insert_screen_ad_show_count_cache", showCount);
        }
        if (showCount >= dailyCap) {
            return false;
        }

        long now = System.currentTimeMillis();
        // Seconds come from integer division, and the comparison includes the limit. Example: with
        // interval 30, a last show 30,900 ms ago gives 30 and is blocked, while 31,000 ms gives 31
        // and passes.
        long diffSeconds = (now - lastTime) / 1000L;
        if (diffSeconds <= intervalSeconds) {
            return false;
        }

        return true;
    }

    /**
     * 预加载插屏、全屏广告
     */
    public void preloadAds() {
        // Loads only when a show would be allowed right now, and the type picks the loader.
        checkAndNotify(new AdTypeCallback() {
            @Override
            public void onResult(String type) {
                if ("openbigimage".equals(type)) {
                    loadBigImageAd();
                } else if ("openimageinsert".equals(type)) {
                    loadInsertAd();
                }
            }

            @Override
            public void onFailed() {
                //预加载无需失败回调
            }
        });
    }

    private void loadInsertAd() {
        // Only a finished, unused material stops a new request.
        if (fullImageAd != null) {
            return;
        }
        AdRequest adRequest2 = new AdRequest();
        adRequest2.setSlotType("insertnormal");
        adRequest2.setPreload(true);
        adRequest2.putParam("gametype", "openimageinsert");
        AdLoader.loadInsertMaterial("insertnormal", false, adRequest2, new AdLoadListener<AdMaterial>() {
            @Override
            public boolean onLoaded(AdMaterial adMaterial) {
                // Kept for showAd. A load error leaves the field null, and showAd then just
                // reports a close.
                fullImageAd = adMaterial;
                return true;
            }

            @Override
            public void onError(LoadMaterialError materialError) {
            }
        });
    }

    private void loadBigImageAd() {
        if (bigImageAd != null) {
            return;
        }
        AdRequest adRequest2 = new AdRequest();
        adRequest2.setSlotType("bignormal");
        adRequest2.putParam("gametype", "openbigimage");
        adRequest2.setAdCount(1);
        adRequest2.setPreload(true);
        AdLoader.loadBigImageMaterial("bignormal", false, adRequest2, new AdLoadListener<BigImageAdMaterial>() {
            @Override
            public boolean onLoaded(BigImageAdMaterial adMaterial) {
                bigImageAd = adMaterial;
                return true;
            }

            @Override
            public void onError(LoadMaterialError materialError) {
            }
        });
    }


    /**
     * When nothing can be shown, listener.onAdClose is called at once: no activity or a finishing
     * one, a failed check, an unknown type, or nothing cached.
     */
    public void showAd(final Activity activity, final AdInteractionListener listener) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onAdClose();
            }
            return;
        }

        checkAndNotify(new AdTypeCallback() {
            @Override
            public void onResult(String type) {
                if ("openbigimage".equals(type)) {
                    // Display goes through the dialog, and the show is counted in the dialog's
                    // canShowAd callback, not here.
                    if (bigImageAd != null) {
                        MaterialRewardDialog dialog = new MaterialRewardDialog(activity);
                        dialog.setListener(new RewardDialogListener() {
                            @Override
                            public void onConfirm() {

                            }

                            @Override
                            public boolean canShowAd() {
                                // Uses up the cached material and counts the show, then forwards
                                // onAdShow.
                                bigImageAd = null;
                                recordShow();
                                if (listener != null) {
                                    listener.onAdShow();
                                }
                                return true;
                            }

                            @Override
                            public void onClose() {
                                // Moves the interval start to the moment the dialog closes.
                                updateLastShowTime();
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }
                        });

                        dialog.showAd(bigImageAd);
                    } else if (listener != null) {
                        listener.onAdClose();
                    }
                } else if ("openimageinsert".equals(type)) {
                    if (fullImageAd != null) {
                        // Reset for this show. shown and closed are one-element arrays so the
                        // anonymous listeners below can change them.
                        adCompleted = false;
                        final boolean[] shown = {false};
                        final boolean[] closed = {false};
                        // The fallback timer starts before show is called. If onAdShow has not set
                        // adCompleted within 3 seconds, this listener drops the material and
                        // reports a close.
                        callbackAfterDelay(new AdInteractionListener() {
                            @Override
                            public void onAdShow() {
                            }

                            @Override
                            public void onAdClick() {
                            }

                            @Override
                            public void onAdClose() {
                                // closed is shared by the timer and the ad's own close. Whichever
                                // comes first reports onAdClose; the other returns without
                                // reporting.
                                if (closed[0]) {
                                    return;
                                }
                                closed[0] = true;
                                fullImageAd = null;
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }
                        });
                        fullImageAd.show(activity, new AdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                // Counts the show once per loaded ad, even when it arrives after
                                // the timer has already cleared the ad and reported a close.
                                if (shown[0]) {
                                    return;
                                }
                                shown[0] = true;
                                recordShow();
                                if (closed[0]) {
                                    return;
                                }
                                // Only a show that beats the timer clears the material here and
                                // forwards onAdShow. A late show is counted but not forwarded.
                                fullImageAd = null;
                                adCompleted = true;
                                if (listener != null) {
                                    listener.onAdShow();
                                }
                            }

                            @Override
                            public void onAdClick() {
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                            }

                            @Override
                            public void onAdClose() {
                                // Stamped even when the timer already reported the close, so the
                                // interval still starts from the real close.
                                updateLastShowTime();
                                if (closed[0]) {
                                    return;
                                }
                                closed[0] = true;
                                if (listener != null) {
                                    listener.onAdClose();
                                }
                            }
                        });
                    } else if (listener != null) {
                        listener.onAdClose();
                    }
                } else if (listener != null) {
                    listener.onAdClose();
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
    }


    /**
     * 3秒内广告未展示则回调关闭
     */
    private void callbackAfterDelay(final AdInteractionListener listener) {
        // Runs once on the main thread 3000 ms after posting. It is not cancelled, so after a
        // timely show it runs and does nothing.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adCompleted) {
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }
            }
        }, 3000L);
    }


    /**
     * Carries checkAndNotify's answer: onResult gets the parsed type, and onFailed means a check
     * refused.
     */
    public interface AdTypeCallback {
        void onResult(String adType);

        void onFailed();
    }
}
