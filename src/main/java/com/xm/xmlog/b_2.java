package com.xm.xmlog;

import android.app.Application;

import com.xm.xmcommon.XmCommonAgent;
import com.xm.xmlog.lifecycle.LogCallbacks;

/**
 * Entry of the log SDK: a() is the instance, a(app) starts it by registering its log hooks with
 * the common SDK (which must be started first).
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    public void a(Application application) {
        XmCommonAgent.getInstance().register(LogCallbacks.activityCallbacks, LogCallbacks.oaidCallback,
                LogCallbacks.shareInstallCallback, LogCallbacks.foregroundCallback, LogCallbacks.screenCallback,
                LogCallbacks.sessionCallback);
    }
}
