package com.pelraria.business;

import android.app.Application;
import android.content.Context;

/**
 * Process-wide holder of the application and its context. AppBootstrap fills it first thing at
 * process start, so code that has no Context of its own can reach one here.
 */
public class AppContext {

    private static Application application;
    private static Context context;
    private static boolean debug;

    public static Context getContext() {
        return context;
    }

    /**
     * The Application object itself, for callers that want the application rather than its
     * context.
     */
    public static Context getInstance() {
        return application;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
