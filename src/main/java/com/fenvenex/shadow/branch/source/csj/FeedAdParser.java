/*
 * Copies a TTFeedAd's image mode, title and description into an AdInfoImpl, and adds its image
 * URLs as a single JSON array string.
 */
package com.fenvenex.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;

import org.json.JSONArray;

/**
 * The data of a CSJ feed ad.
 */
public class FeedAdParser {

    public static AdInfo parse(TTFeedAd ad) {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(ad.getImageMode());
        info.setTitle(ad.getTitle());
        info.setDescription(ad.getDescription());
        // With two images the URLs become text like ["u1","u2"]. With a null or empty list the
        // image URLs are left unset.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            JSONArray urls = new JSONArray();
            for (TTImage image : ad.getImageList()) {
                urls.put(image.getImageUrl());
            }
            info.setImageUrls(urls.toString());
        }
        return info;
    }
}
