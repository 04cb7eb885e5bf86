package com.baidu.mobad.feeds;

import android.view.View;

import com.baidu.mobads.vo.XAdInstanceInfo;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the Baidu union ad SDK's feed ad (the SDK can't be had here): a big-image
 * placeholder. Its data is in the private field "a", where the app reads it; the registered view
 * reports the exposure once on screen, handleClick a click.
 */
public class XAdNativeResponse implements NativeResponse {
    private final XAdInstanceInfo a;
    private AdInteractionListener listener;

    XAdNativeResponse(XAdInstanceInfo info) {
        this.a = info;
    }

    @Override
    public MaterialType getMaterialType() {
        return MaterialType.NORMAL;
    }

    @Override
    public String getImageUrl() {
        return a.getMainPictureUrl();
    }

    @Override
    public List<String> getMultiPicUrls() {
        return Collections.emptyList();
    }

    @Override
    public int getDownloadStatus() {
        return -1;
    }

    @Override
    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void registerViewForInteraction(View container, AdInteractionListener listener) {
        this.listener = listener;
        PlainAd.whenShown(container, listener::onADExposed);
    }

    @Override
    public boolean isDownloadApp() {
        return false;
    }

    @Override
    public int getStyleType() {
        return 28;
    }

    @Override
    public int getMainPicWidth() {
        return 690;
    }

    @Override
    public int getMainPicHeight() {
        return 388;
    }

    @Override
    public String getECPMLevel() {
        return "";
    }
}
