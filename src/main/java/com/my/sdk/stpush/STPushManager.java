package com.my.sdk.stpush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * The ST push SDK ("顺推"): the app registers the service its messages go to and turns push on;
 * each message that arrives on the push channel is handed to that service as JSON in the extra
 * {@link #EXTRA_MESSAGE}.
 */
public class STPushManager {
    public static final String EXTRA_MESSAGE = "st_push_message";

    private static final STPushManager INSTANCE = new STPushManager();

    private Context context;
    private Class<? extends Service> serviceClass;
    private boolean pushOn;
    private boolean macEnabled;

    public static STPushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void registerPushIntentService(Context context, Class<? extends Service> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    /** Whether the SDK may read the MAC address (only after the privacy policy is agreed to). */
    public void enableGetMac(boolean enable) {
        macEnabled = enable;
    }

    /** A message from the push channel: while push is on it goes to the registered service. */
    public void onMessageArrived(String message) {
        if (!pushOn || serviceClass == null || context == null) {
            return;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.startService(intent);
    }
}
