package com.fenvenex.xm.download;

/**
 * Hears an app download started by {@code XMMarker.marker0}: started, progress (0-100), done (the
 * APK's path), failed; onPause is for a download that is stopped midway.
 */
public interface XMDownloadListener {
    void onStart();

    void onComplete(String filePath);

    void onError(int errCode, String errMsg);

    void onProgress(int progress);

    void onPause();
}
