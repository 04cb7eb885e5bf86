/*
 * Builds an AdInfo for a Baidu SplashAd by reflection alone: a private field of the SplashAd leads
 * to an inner ad object, whose private field holds the instance info that supplies the picture,
 * text, click, id, app and extra fields. Each Field is resolved on first use from that object's
 * class and cached statically for all later calls. The material type is always 1, and an
 * IllegalAccessException is swallowed, leaving the fields set so far.
 */
package com.fenvenex.shadow.branch.source.baidu;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.vo.XAdInstanceInfo;
import com.fenvenex.shadow.mediation.api.AdInfo;

import java.lang.reflect.Field;

import org.json.JSONArray;

public class BaiduSplashInfoMapper {
    private static Field splashAdField;
    private static Field adInstanceField;
    private static Field infoField;

    public static AdInfo toAdInfo(SplashAd splashAd) {
        AdInfo adInfo = new AdInfoImpl();
        // The SDK keeps its ad data in private fields, read here by reflection.
        if (splashAdField == null) {
            splashAdField = findField(splashAd, "a");
            splashAdField.setAccessible(true);
        }
        try {
            adInfo.setMaterialType(1);
            Object baseAd = splashAdField.get(splashAd);
            if (adInstanceField == null) {
                adInstanceField = findField(baseAd, "d");
                adInstanceField.setAccessible(true);
            }
            XAdInstanceInfo nativeInfo = (XAdInstanceInfo) adInstanceField.get(baseAd);
            String mainPictureUrl = nativeInfo.getMainPictureUrl();
            // Only a null main picture URL is skipped; an empty one is still stored as a
            // one-element JSON array.
            if (mainPictureUrl != null) {
                JSONArray jsonArray = new JSONArray();
                jsonArray.put(mainPictureUrl);
                adInfo.setImageUrls(jsonArray.toString());
            }
            adInfo.setIconUrl(nativeInfo.getIconUrl());
            adInfo.setVideoUrl(nativeInfo.getVideoUrl());
            adInfo.setTitle(nativeInfo.getTitle());
            adInfo.setDescription(nativeInfo.getDescription());
            adInfo.setClickUrl(nativeInfo.getClickThroughUrl());
            adInfo.setAdId(nativeInfo.getAdId());
            adInfo.setAppName(nativeInfo.getAppName());
            adInfo.setAppPackageName(nativeInfo.getAppPackageName());
            if (infoField == null) {
                infoField = findField(nativeInfo, "f");
                infoField.setAccessible(true);
            }
            adInfo.setExtraData((String) infoField.get(nativeInfo));

        } catch (IllegalAccessException e) {

        }
        return adInfo;
    }

    public static Field findField(Object obj, String name) {
        try {
            Class<?> adClz = obj.getClass();
            // Same lookup as in BaiduNativeInfoMapper: the first match from the object's class
            // upward wins, and null is returned when no class declares the name.
            for (; adClz != Object.class; adClz = adClz.getSuperclass()) {
                try {
                    return adClz.getDeclaredField(name);
                } catch (NoSuchFieldException e) {
                    // ignore
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }
}
