package com.kwad.sdk.api;

/**
 * Stand-in for the KS (Kuaishou) ad SDK's app-download listener (the SDK can't be had here). The
 * stand-in's ads advertise no app, so it is never called.
 */
public interface KsAppDownloadListener {
    void onIdle();

    void onDownloadStarted();

    void onProgressUpdate(int progress);

    void onDownloadFinished();

    void onDownloadFailed();

    void onInstalled();
}
