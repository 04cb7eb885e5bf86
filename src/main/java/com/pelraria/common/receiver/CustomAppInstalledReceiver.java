package com.pelraria.common.receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelraria.business.app.observer.AppObservable;

/**
 * Watches app installs: an installed package is sent as event 16 (data: the package name), so
 * pages with install tasks load again.
 */
public class CustomAppInstalledReceiver extends BroadcastReceiver {

    public static void register(Application application) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        application.registerReceiver(new CustomAppInstalledReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            AppObservable.getInstance().notifyEvent(16, intent.getData().getSchemeSpecificPart());
        }
    }
}
