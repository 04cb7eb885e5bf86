/*
 * Builds an AdInfo from a Baidu NativeResponse, taking the material type and image URLs from
 * public getters and the remaining text fields from the SDK's internal instance info read by
 * reflection. Each Field object is looked up once, from the class of the first object seen, cached
 * in a static field and reused for every later response. Only IllegalAccessException is caught;
 * after it the partly filled AdInfo is still returned.
 */
package com.fenvenex.shadow.branch.source.baidu;

import android.text.TextUtils;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobads.vo.XAdInstanceInfo;
import com.fenvenex.shadow.mediation.api.AdInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class BaiduNativeInfoMapper {
    private static Field extraField;
    private static Field instanceInfoField;

    public static AdInfo toAdInfo(NativeResponse nativeResponse) {
        AdInfo adInfo = new AdInfoImpl();
        try {
            if (nativeResponse.getMaterialType() == NativeResponse.MaterialType.VIDEO) {
                adInfo.setMaterialType(2);
            } else {
                adInfo.setMaterialType(1);
            }
            // The single main image URL wins; only when it is null or empty are the multi-picture
            // URLs used. With two multi-picture URLs the stored text is a two-element JSON array;
            // with none, imageUrls stays null.
            List<String> imageUrls = new ArrayList<>();
            String url = nativeResponse.getImageUrl();
            if (!TextUtils.isEmpty(url)) {
                imageUrls.add(url);
            } else {
                imageUrls = nativeResponse.getMultiPicUrls();
            }
            if (imageUrls != null && !imageUrls.isEmpty()) {
                JSONArray jsonArray = new JSONArray();
                for (String imageUrl : imageUrls) {
                    jsonArray.put(imageUrl);
                }
                adInfo.setImageUrls(jsonArray.toString());
            }
            // The SDK keeps its ad data in private fields, read here by reflection.
            if (instanceInfoField == null) {
                instanceInfoField = findField(nativeResponse, "a");
                instanceInfoField.setAccessible(true);
            }
            XAdInstanceInfo nativeInfo = (XAdInstanceInfo) instanceInfoField.get(nativeResponse);
            adInfo.setIconUrl(nativeInfo.getIconUrl());
            adInfo.setVideoUrl(nativeInfo.getVideoUrl());
            adInfo.setTitle(nativeInfo.getTitle());
            adInfo.setDescription(nativeInfo.getDescription());
            adInfo.setClickUrl(nativeInfo.getClickThroughUrl());
            adInfo.setAdId(nativeInfo.getAdId());
            adInfo.setAppName(nativeInfo.getAppName());
            adInfo.setAppPackageName(nativeInfo.getAppPackageName());
            if (extraField == null) {
                extraField = findField(nativeInfo, "f");
                extraField.setAccessible(true);
            }
            adInfo.setExtraData((String) extraField.get(nativeInfo));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return adInfo;
    }

    public static Field findField(Object obj, String name) {
        try {
            Class<?> adClz = obj.getClass();
            // Walks from the object's own class up through its superclasses, stopping before
            // Object, and returns the first declared field with the given name; null comes back
            // when no class in the chain declares it.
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
