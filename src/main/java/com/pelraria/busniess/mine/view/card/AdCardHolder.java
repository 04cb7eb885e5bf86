/*
 * Shows one big-image ad material inside a card and ties the ad's lifecycle to the card. create
 * builds a full-width AdContainerView as the item view. bindData renders each distinct material
 * into it once. onResumeChanged pauses or resumes the current ad, and onVisibleChanged releases it
 * when the card is hidden.
 */
package com.pelraria.busniess.mine.view.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.mine.bean.MineCardData;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

public class AdCardHolder extends BaseHolder {
    private BigImageAdMaterial mAd;
    private DisplayContext mAdView;

    public static AdCardHolder create(LayoutInflater inflater, ViewGroup parent) {
        AdContainerView adView = new AdContainerView(parent.getContext());
        adView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new AdCardHolder(adView);
    }

    protected AdCardHolder(View itemView) {
        super(itemView);
        // The item view doubles as the DisplayContext the ad renders into, so this constructor
        // expects a view that implements DisplayContext, such as the one create builds.
        mAdView = (DisplayContext) itemView;
    }

    @Override
    public void bindData(MineCardData data) {
        super.bindData(data);
        BigImageAdMaterial adMaterial = (BigImageAdMaterial) data.getAd();
        // The same ad is already shown in this holder
        if (adMaterial == mAd) {
            return;
        }
        mAd = adMaterial;
        itemView.setVisibility(View.VISIBLE);
        DisplayParams params = new DisplayParams();
        params.context = itemView.getContext();
        params.displayStyles = new int[]{8, 1};
        adMaterial.render(mAdView, params, null);
    }

    @Override
    public void onResumeChanged(boolean onResume) {
        super.onResumeChanged(onResume);
        // Pause and resume reach the ad only while one is held; after onVisibleChanged releases
        // it, mAd is null and both calls are skipped.
        if (onResume) {
            if (mAd != null) {
                mAd.resume();
            }
        } else {
            if (mAd != null) {
                mAd.pause();
            }
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // mAd is cleared after release, so binding the same material again renders it anew.
        if (!visible && mAd != null) {
            mAd.release();
            mAd = null;
        }
    }
}
