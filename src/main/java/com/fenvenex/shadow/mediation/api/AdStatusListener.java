package com.fenvenex.shadow.mediation.api;

/**
 * Hears the download of the app an ad advertises.
 */
public interface AdStatusListener {
    void onIdle();

    void onDownloading(int progress);

    void onDownloadFinished();

    void onInstalled();
}
