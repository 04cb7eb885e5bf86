/*
 * Builds one SDK download listener per KS native ad wrapper. It turns each download callback into
 * a DownloadState sent through notifyDownloadState and a matching call on every live status
 * listener, and it keeps the wrapper's appDownloading flag in step. State 1 goes with idle, 2 with
 * downloading, 3 with finished and 4 with installed.
 */
package com.fenvenex.shadow.branch.source.ks;

import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.api.DownloadState;
import com.kwad.sdk.api.KsAppDownloadListener;

/**
 * Passes the SDK's app-download progress of a KS ad on to its status listeners, and marks the ad
 * as downloading meanwhile.
 */
public class KsDownloadListenerFactory {

    public static KsAppDownloadListener create(final KsNativeAdWrapper ad) {
        return new KsAppDownloadListener() {
            @Override
            public void onIdle() {
                ad.appDownloading = false;
                ad.notifyDownloadState(new DownloadState(1, 0));
                for (AdStatusListener l : ad.getLiveStatusListeners()) {
                    l.onIdle();
                }
            }

            @Override
            public void onDownloadStarted() {
                // Only the flag changes here; no state is sent until the first progress update.
                ad.appDownloading = true;
            }

            @Override
            public void onProgressUpdate(int progress) {
                ad.appDownloading = true;
                // Progress is passed on as the SDK gives it; nothing here limits it to 0 to 100.
                ad.notifyDownloadState(new DownloadState(2, progress));
                for (AdStatusListener l : ad.getLiveStatusListeners()) {
                    l.onDownloading(progress);
                }
            }

            @Override
            public void onDownloadFinished() {
                ad.appDownloading = false;
                // Finished, and installed too, report progress 100 whatever the last update was.
                ad.notifyDownloadState(new DownloadState(3, 100));
                for (AdStatusListener l : ad.getLiveStatusListeners()) {
                    l.onDownloadFinished();
                }
            }

            @Override
            public void onDownloadFailed() {
                // A failed download is reported exactly as onIdle is, so listeners cannot tell a
                // failure from a return to idle.
                ad.appDownloading = false;
                ad.notifyDownloadState(new DownloadState(1, 0));
                for (AdStatusListener l : ad.getLiveStatusListeners()) {
                    l.onIdle();
                }
            }

            @Override
            public void onInstalled() {
                ad.appDownloading = false;
                ad.notifyDownloadState(new DownloadState(4, 100));
                for (AdStatusListener l : ad.getLiveStatusListeners()) {
                    l.onInstalled();
                }
            }
        };
    }
}
