package com.xm.xmcommon.business.shareIntall;

/**
 * Handles an install that came through a shared link: fid is the sharer, taskId the share task.
 */
public interface ShareInstallHandler {

    void onShareInstall(String fid, String taskId, Callback callback);

    /** The outcome: true when the install was credited to the sharer. */
    interface Callback {
        void onResult(boolean credited);
    }
}
