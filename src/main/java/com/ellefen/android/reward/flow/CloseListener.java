package com.ellefen.android.reward.flow;

/**
 * Told when a full-screen ad dialog is closed by its close button or by back.
 */
public interface CloseListener {

    void onClose();

    void onBack();
}
