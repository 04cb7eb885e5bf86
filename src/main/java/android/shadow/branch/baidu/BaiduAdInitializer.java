/*
 * Registers the app id with the mobads SDK through AdView and turns on the SDK's device-ID and
 * app-list permission settings, each a single static call.
 */
package android.shadow.branch.baidu;

import android.content.Context;

import com.baidu.mobads.AdView;
import com.baidu.mobads.MobadsPermissionSettings;

/**
 * 百度联盟 SDK 初始化
 */
public final class BaiduAdInitializer {

    public static void initSdk(Context context, String appId) {
        AdView.setAppSid(context, appId);
        MobadsPermissionSettings.setPermissionReadDeviceID(true);
        MobadsPermissionSettings.setPermissionAppList(true);
    }

}
