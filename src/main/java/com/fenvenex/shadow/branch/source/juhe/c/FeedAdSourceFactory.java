/*
 * Turns a juhe native ad into the mediation's AdInfo. Video ads get material type 2 and others 1,
 * and the title, description and image URLs are copied, with the URLs packed into one JSON array
 * string.
 */
package com.fenvenex.shadow.branch.source.juhe.c;

import com.analytics.sdk.client.NativeAdData;
import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;

import org.json.JSONArray;

/**
 * The data of a juhe feed ad.
 */
public class FeedAdSourceFactory {

    public static AdInfo createSource(NativeAdData data) {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(data.isVideoAd() ? 2 : 1);
        info.setTitle(data.getTitle());
        info.setDescription(data.getDesc());
        JSONArray urls = new JSONArray();
        // Unlike the GDT helper, this one falls back to the single image URL both when the list is
        // null and when it is empty.
        if (data.getImageList() != null && !data.getImageList().isEmpty()) {
            for (String url : data.getImageList()) {
                urls.put(url);
            }
        } else if (data.getImageUrl() != null) {
            urls.put(data.getImageUrl());
        }
        // When no URL was found, setImageUrls is left uncalled.
        if (urls.length() > 0) {
            info.setImageUrls(urls.toString());
        }
        return info;
    }
}
