/*
 * Turns a KS native ad into AdInfo. SDK material type 1 maps to 2 and any other type to 1, and
 * each image's URL goes into one JSON array string.
 */
package com.fenvenex.shadow.branch.source.ks;

import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;

import org.json.JSONArray;

/**
 * The data of a KS native ad.
 */
public class KsNativeMeta {

    public static AdInfo create(KsNativeAd ad) {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(ad.getMaterialType() == 1 ? 2 : 1);
        // The app name fills both the title and the app name; the description comes from the ad
        // description.
        info.setTitle(ad.getAppName());
        info.setDescription(ad.getAdDescription());
        info.setAppName(ad.getAppName());
        // A null or empty image list leaves setImageUrls uncalled. Otherwise one URL is added per
        // image, in list order.
        if (ad.getImageList() != null && !ad.getImageList().isEmpty()) {
            JSONArray urls = new JSONArray();
            for (KsImage image : ad.getImageList()) {
                urls.put(image.getImageUrl());
            }
            info.setImageUrls(urls.toString());
        }
        return info;
    }
}
