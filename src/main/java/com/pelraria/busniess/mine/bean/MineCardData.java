package com.pelraria.busniess.mine.bean;

import com.pelraria.busniess.walk.view.bean.Banner;

import java.util.List;

/**
 * What the cards of the mine tab show: the wallet entries of the header grid, the carousel
 * banners and the big-image ad (null until one is loaded).
 */
public class MineCardData {

    private final List<Banner> entryBanners;
    private final List<Banner> banners;
    private final Object ad;

    public MineCardData(List<Banner> entryBanners, List<Banner> banners, Object ad) {
        this.entryBanners = entryBanners;
        this.banners = banners;
        this.ad = ad;
    }

    public List<Banner> getEntryBanners() {
        return entryBanners;
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public Object getAd() {
        return ad;
    }
}
