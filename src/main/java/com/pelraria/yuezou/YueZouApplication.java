package com.pelraria.yuezou;

import android.app.Application;

import com.pelraria.busniess.welcome.init.AppInitializer;

/**
 * The app's Application: starts every SDK, store and lifecycle observer of the process.
 */
public class YueZouApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
    }
}
