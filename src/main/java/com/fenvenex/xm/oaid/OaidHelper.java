/*
 * Builds an OaidProvider that reaches the system id provider class only through reflection, so
 * this code loads on devices that lack it. isSupported only checks that the class can be loaded.
 * requestOaid loads the class, creates an instance with its no-argument constructor, calls getOAID
 * with the application context, and reports the result to the callback on the calling thread.
 */
package com.fenvenex.xm.oaid;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Finds the device's OAID service: the system id provider ({@code com.android.id.impl.IdProviderImpl},
 * whose {@code getOAID(Context)} gives the id).
 */
public final class OaidHelper {
    private static final String ID_PROVIDER = "com.android.id.impl.IdProviderImpl";

    private OaidHelper() {
    }

    public static OaidProvider getProvider(final Context context) {
        return new OaidProvider() {
            @Override
            public boolean isSupported() {
                try {
                    Class.forName(ID_PROVIDER);
                    return true;
                } catch (ClassNotFoundException e) {
                    return false;
                }
            }

            @Override
            public void requestOaid(OaidCallback callback) {
                try {
                    Class<?> clazz = Class.forName(ID_PROVIDER);
                    Object provider = clazz.newInstance();
                    Method getOaid = clazz.getMethod("getOAID", Context.class);
                    callback.onSuccess((String) getOaid.invoke(provider, context.getApplicationContext()));
                } catch (Exception e) {
                    // Any failure lands here, including an exception thrown by onSuccess itself. A
                    // null id still goes to onSuccess.
                    callback.onFailure(e);
                }
            }
        };
    }
}
