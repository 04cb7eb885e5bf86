/*
 * Initialises the crash reporting library with the app's channel and a version label chosen by
 * which build flavour is active.
 */
package com.pelraria.common.reminder;

import android.content.Context;

import com.pelraria.business.app.config.PrivacyPolicy;
import com.pelraria.yuezou.R;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashInitializer {

    /**
     * 初始化
     *
     */
    public synchronized static void init(Context context) {
        // The PrivacyPolicy checks are tried in order and the first true one picks the label; any
        // other build gets the third label.
        String customVersion;
        if (PrivacyPolicy.isYzBuild()) {
            customVersion = "1.2.7_yz_1";
        } else if (PrivacyPolicy.isTtzBuild()) {
            customVersion = "1.2.7_ttz_1";
        } else {
            customVersion = "1.2.7_klz_1";
        }
        // The method is synchronized on the class, so concurrent init calls run one after another.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(PrivacyPolicy.getChannel(context));
        strategy.setAppVersion(customVersion);
        // The app id comes from a string resource, and false turns off the library's debug mode.
        CrashReport.initCrashReport(context, context.getResources().getString(R.string.cq), false, strategy);
    }
}
