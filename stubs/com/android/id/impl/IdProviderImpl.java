package com.android.id.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the device's system id provider (a vendor framework class, not on this host): gives
 * the device's OAID, a random id made on first use and kept from then on.
 */
public class IdProviderImpl {

    public String getOAID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("stand_in_device_ids", Context.MODE_PRIVATE);
        String oaid = prefs.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("oaid", oaid).apply();
        }
        return oaid;
    }
}
