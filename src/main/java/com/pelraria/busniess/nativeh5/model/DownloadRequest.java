package com.pelraria.busniess.nativeh5.model;

/**
 * An app download asked for by a page: the APK's url and the package it installs.
 */
public class DownloadRequest {

    private String url;
    private String packageName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
