/*
 * Turns a GDT native ad into the mediation's AdInfo. It copies the ad's kind, title, description
 * and icon, and packs its image URLs into one JSON array string.
 */
package com.fenvenex.shadow.branch.source.gdt;

import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import org.json.JSONArray;

/**
 * The data of a GDT native ad.
 */
public class NativeDataHelper {

    public static AdInfo parse(NativeUnifiedADData data) {
        AdInfo info = new AdInfoImpl();
        // Pattern type 2 maps to material type 2, and every other pattern type, unknown ones
        // included, falls to 1.
        info.setMaterialType(data.getAdPatternType() == 2 ? 2 : 1);
        info.setTitle(data.getTitle());
        info.setDescription(data.getDesc());
        info.setIconUrl(data.getIconUrl());
        JSONArray urls = new JSONArray();
        // The image list wins over the single image URL. A non-null but empty list yields no URLs
        // and never reaches getImgUrl.
        if (data.getImgList() != null) {
            for (String url : data.getImgList()) {
                urls.put(url);
            }
        } else if (data.getImgUrl() != null) {
            urls.put(data.getImgUrl());
        }
        // When no URL was found, setImageUrls is not called at all, rather than given an empty
        // array.
        if (urls.length() > 0) {
            info.setImageUrls(urls.toString());
        }
        return info;
    }
}
