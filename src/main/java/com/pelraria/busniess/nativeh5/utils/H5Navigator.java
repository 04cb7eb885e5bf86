/*
 * Static helpers that send the user to in-app web pages, main-screen tabs, other activities and
 * external apps. Most web-page entries check AppInfo.isLogin() first; when that check fails they
 * give LoginHelper a Bundle with a distinct integer "login_from" instead of opening the page. Web
 * pages open in CommonH5Activity through startH5 or startH5WithBundle, and tab switches reopen
 * MainActivity with a "to_switch_page" string. External launches catch exceptions and report
 * success as a boolean, and no state is kept between calls.
 */
package com.pelraria.busniess.nativeh5.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.ApiUrls;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.busniess.main.view.activity.MainActivity;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.busniess.sleep.view.activity.SleepHomeActivity;
import com.pelraria.busniess.walkmatch.view.activity.WalkMatchActivity;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.v5kf.client.lib.V5ClientAgent;

public class H5Navigator {
    public static void startH5WithBundle(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtras(bundle);
        // Starting an activity from a context that is not an Activity, such as an Application or
        // Service context, requires FLAG_ACTIVITY_NEW_TASK or Android throws; an Activity context
        // keeps the page in the caller's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Builds the same launch as startH5WithBundle, with only the "url" extra set.
     */
    public static void startH5(Context context, String url) {
        Intent intent = new Intent(context, CommonH5Activity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Unlike the other login-gated entries, this one puts the url in the login bundle next to
     * login_from 1, so the login flow receives it.
     */
    public static void startH5OrLogin(Context context, String url) {
        if (AppInfo.isLogin()) {
            startH5(context, url);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 1);
            bundle.putString("url", url);

            LoginHelper.getInstance(context).launchLogin(context, bundle);
        }
    }

    /**
     * The openH5* entries differ in the ApiUrls page and the login_from value sent when the user
     * is logged out; for example openH5Home sends 9 and openH5Tertiary sends 4.
     */
    public static void openH5Home(Context context) {
        if (AppInfo.isLogin()) {
            H5Navigator.startH5(context, ApiUrls.fullscreenHiddenNavUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 9);
            LoginHelper.getInstance(context).launchLogin(context, bundle);
        }
    }

    public static void openH5Secondary(Context context) {
        if (AppInfo.isLogin()) {
            H5Navigator.startH5(context, ApiUrls.fullscreenStatusbarUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 3);
            LoginHelper.getInstance(context).launchLogin(context, bundle);
        }
    }

    public static void openH5Tertiary(Context context) {
        if (AppInfo.isLogin()) {
            H5Navigator.startH5(context, ApiUrls.forbidSlideUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 4);
            LoginHelper.getInstance(context).launchLogin(context, bundle);
        }
    }

    public static void openH5Quaternary(Context context) {
        // The page opens only when the user is logged in and AccountChecker reports the account as
        // not bound; a logged-in, bound user is also sent to login with login_from 5, just like a
        // logged-out user.
        if (AppInfo.isLogin() && !AccountChecker.getInstance(context).isBound()) {
            H5Navigator.startH5(context, ApiUrls.defaultUrl);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 5);
            LoginHelper.getInstance(context).launchLogin(context, bundle);
        }
    }

    public static void openH5Quinary(Context context) {
        // Uses the same gate as openH5Quaternary; on success the privacy url goes through
        // startH5WithBundle, which builds the same intent as startH5 with that url.
        if (AppInfo.isLogin() && !AccountChecker.getInstance(context).isBound()) {
            Bundle bundle = new Bundle();
            bundle.putString("url", ApiUrls.privacyUrl);
            startH5WithBundle(context, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 6);
            LoginHelper.getInstance(context).launchLogin(context, bundle);
        }
    }

    public static void openWeChat(Context context) {
        // If WeChat has no launch intent, getLaunchIntent returns null and the WeChat web page is
        // opened with ACTION_VIEW instead.
        Intent wechatIntent = getLaunchIntent(context, "com.tencent.mm");
        if (wechatIntent == null) {
            wechatIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://weixin.qq.com/"));
        }
        context.startActivity(wechatIntent);
    }

    /**
     * Returns null when the package has no launch intent: getLaunchIntentForPackage gives null,
     * the putExtra call then throws, and the catch leaves the variable null. Otherwise the intent
     * carries "open_self" set to true.
     */
    private static Intent getLaunchIntent(Context context, String packageName) {
        Intent wechatIntent = null;
        try {
            wechatIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            wechatIntent.putExtra("open_self", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wechatIntent;
    }

    /**
     * Always adds FLAG_ACTIVITY_NEW_TASK, so any context can call it; if no activity handles the
     * url, startActivity throws, and the catch turns that into false.
     */
    public static boolean openExternalUrl(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A package without a launch intent passes null to startActivity; that exception, like any
     * other thrown while starting, is caught and the method returns false.
     */
    public static boolean launchAppByPackage(Context context, String packageName) {
        try {
            context.startActivity(getLaunchIntent(context, packageName));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each tab helper reopens MainActivity with one "to_switch_page" value; only the walk helper
     * also sets "auto_switch_to_walk_page" to true.
     */
    public static void openWalkTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "switch_page_walk");
        bundle.putBoolean("auto_switch_to_walk_page", true);
        ActivityLauncher.startWithBundle(context, MainActivity.class, bundle);
    }

    public static void openMakeMoneyTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "switch_page_make_money");
        ActivityLauncher.startWithBundle(context, MainActivity.class, bundle);
    }

    public static void openLookTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "switch_page_look");
        ActivityLauncher.startWithBundle(context, MainActivity.class, bundle);
    }

    public static void openMineTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "switch_page_mine");
        ActivityLauncher.startWithBundle(context, MainActivity.class, bundle);
    }


    public static void openRedPacketTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "switch_page_red_packet");
        ActivityLauncher.startWithBundle(context, MainActivity.class, bundle);
    }


    public static void openActivityTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "switch_page_huodong");
        ActivityLauncher.startWithBundle(context, MainActivity.class, bundle);
    }


    /**
     * The open mode is stored as the int ordinal of the ClientOpenMode constant, so reordering
     * those constants would change the value sent; the message counts 10 and 0 are fixed here.
     */
    public static void openCustomerService(Context context) {
        Bundle bundle = new Bundle();
        bundle.putInt("numOfMessagesOnRefresh", 10);
        bundle.putInt("numOfMessagesOnOpen", 0);
        bundle.putInt("clientOpenMode", V5ClientAgent.ClientOpenMode.clientOpenModeDefault.ordinal());
        V5ClientAgent.a().a(context, bundle);
    }


    public static void openRunningTab(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("to_switch_page", "switch_page_running");
        ActivityLauncher.startWithBundle(context, MainActivity.class, bundle);
    }

    /**
     * Opens WalkMatchActivity with argument 1 and no login check, unlike openSleepHome below.
     */
    public static void openWalkMatch(Context context) {
        WalkMatchActivity.start(context, 1);
    }

    public static void openSleepHome(Context context) {
        // Login-gated in the same way as the web pages, with login_from 16.
        if (AppInfo.isLogin()) {
            ActivityLauncher.start(context, SleepHomeActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 16);
            LoginHelper.getInstance(context).launchLogin(context, bundle);
        }

    }
}
