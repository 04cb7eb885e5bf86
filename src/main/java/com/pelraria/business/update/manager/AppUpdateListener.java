package com.pelraria.business.update.manager;

/**
 * Told of the progress of an app update download: started, percent done, finished, failed.
 */
public interface AppUpdateListener {

    void onStart();

    void onProgress(int progress);

    void onComplete();

    void onError();
}
