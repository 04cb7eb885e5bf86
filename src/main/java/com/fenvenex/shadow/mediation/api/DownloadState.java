package com.fenvenex.shadow.mediation.api;

/**
 * The download state of an app ad: 1 idle, 2 downloading, 3 downloaded, 4 installed; progress 0-100.
 */
public class DownloadState {
    public final int state;
    public final int progress;

    public DownloadState(int state, int progress) {
        this.state = state;
        this.progress = progress;
    }
}
