/*
 * Builds a TTAppDownloadListener for one ad source that mirrors each SDK download event in two
 * ways. First a DownloadState is stored through notifyDownloadState, then each listener returned
 * by getLiveStatusListeners is called. Progress is given as a whole percent.
 */
package com.fenvenex.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.api.DownloadState;
import com.fenvenex.shadow.mediation.source.AdSource;

/**
 * Passes the SDK's app-download progress of an ad on to the ad's status listeners.
 */
public class DownloadListeners {

    public static TTAppDownloadListener create(final AdSource source) {
        return new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                source.notifyDownloadState(new DownloadState(1, 0));
                for (AdStatusListener l : source.getLiveStatusListeners()) {
                    l.onIdle();
                }
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // The percent is computed in long before the cast: 250 of 1000 bytes gives 25. A
                // total of 0 or less gives 0 instead of a division by zero.
                int progress = totalBytes > 0 ? (int) (currBytes * 100 / totalBytes) : 0;
                source.notifyDownloadState(new DownloadState(2, progress));
                for (AdStatusListener l : source.getLiveStatusListeners()) {
                    l.onDownloading(progress);
                }
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // Both finished and installed report 100 percent, whatever the byte counts were.
                source.notifyDownloadState(new DownloadState(3, 100));
                for (AdStatusListener l : source.getLiveStatusListeners()) {
                    l.onDownloadFinished();
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                source.notifyDownloadState(new DownloadState(4, 100));
                for (AdStatusListener l : source.getLiveStatusListeners()) {
                    l.onInstalled();
                }
            }
        };
    }
}
