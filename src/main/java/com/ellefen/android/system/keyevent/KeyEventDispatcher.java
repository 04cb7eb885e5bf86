/*
 * Fans the system close-dialogs broadcast out to a set of listeners. It registers one receiver on
 * the application context with the first listener and unregisters it with the last, so each
 * addListener needs a matching removeListener.
 */
package com.ellefen.android.system.keyevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the system's close-dialogs broadcast (home, recent apps, screen saver) to its listeners
 * as the broadcast's "reason". It listens only while it has listeners.
 */
public class KeyEventDispatcher {

    /**
     * The application context, so the receiver is not tied to the lifetime of whatever built the
     * dispatcher.
     */
    private final Context context;
    /**
     * Copy-on-write, so onReceive can iterate on the main thread while another thread adds or
     * removes listeners, without a lock.
     */
    private final List<KeyEventListener> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    public KeyEventDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized void addListener(KeyEventListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears a broadcast once.
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        // A null receiver means nothing is registered; removeListener sets it back to null so that
        // the next addListener registers again.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String reason = intent.getStringExtra("reason");
                    if (reason == null) {
                        return;
                    }
                    for (KeyEventListener l : listeners) {
                        l.onKeyEvent(reason);
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
    }

    public synchronized void removeListener(KeyEventListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
