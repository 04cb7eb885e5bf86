package com.xyz.sdk.e.keeplive.daemon.component;

import android.app.Service;

/**
 * Base of the keep-alive services: they restart themselves (START_STICKY) and keep a foreground
 * notification.
 */
public abstract class DaemonBaseService extends Service {
}
