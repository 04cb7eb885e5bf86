package com.ellefen.android.core.pending;

/**
 * The popup request the host hands over before the popup flow starts; the flow only needs it to
 * be there (see AdDialogController.prepare).
 */
public class PendingConfig {
}
