package com.pelraria.common.view.activity;

import android.app.Activity;
import android.os.Bundle;

import com.pelraria.common.receiver.CustomPushReceiver;

/**
 * Invisible trampoline for notification taps on systems where an activity start works better than
 * a broadcast: it handles the tap exactly as CustomPushReceiver does, then closes.
 */
public class EmptyLaunchActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CustomPushReceiver.handle(this, getIntent());
        finish();
    }
}
