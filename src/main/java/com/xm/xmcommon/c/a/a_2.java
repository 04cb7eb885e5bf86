package com.xm.xmcommon.c.a;

/**
 * The host app's identity in the SDK's reports: a the app type id, b the package name.
 */
public class a_2 {
    private String appTypeId = "";
    private String packageName = "";

    public void a(String appTypeId) {
        this.appTypeId = appTypeId;
    }

    public void b(String packageName) {
        this.packageName = packageName;
    }

    public String getAppTypeId() {
        return appTypeId;
    }

    public String getPackageName() {
        return packageName;
    }
}
