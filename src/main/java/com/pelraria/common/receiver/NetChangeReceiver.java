/*
 * Keeps the last known network availability in the receiver itself and fires app event 12 only on
 * a change from unavailable to available, so broadcasts while already online do nothing.
 */
package com.pelraria.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.lib.common.utils.NetworkUtils;

/**
 * Watches the network: when it comes back, event 12 tells the pages to load again.
 */
public class NetChangeReceiver extends BroadcastReceiver {

    /**
     * Seeded in register before the receiver is registered, so a broadcast arriving while already
     * connected does not count as the network returning.
     */
    private boolean connected;

    public static void register(Context context) {
        NetChangeReceiver receiver = new NetChangeReceiver();
        receiver.connected = NetworkUtils.isNetworkAvailable(context);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean now = NetworkUtils.isNetworkAvailable(context);
        if (now && !connected) {
            AppObservable.getInstance().notifyEvent(12);
        }
        // Updated on every broadcast, losses included, so the next return after a drop fires
        // again.
        connected = now;
    }
}
