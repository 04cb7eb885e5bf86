package com.ellefen.android.ad.popup.wifi.model;

/**
 * The Wi-Fi details the Wi-Fi ad popup shows.
 */
public class WifiInfo {

    public String ssid;
    public String signalDesc;
    public int connectCount;
    public String speedDesc;
}
