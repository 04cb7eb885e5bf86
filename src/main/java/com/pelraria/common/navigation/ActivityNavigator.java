/*
 * Routes requests to a main-app tab. navigate and dispatch pick a tab number, then call
 * openTabInApp when MainActivity is on the activity stack, or otherwise startTab, which relaunches
 * the app's launch intent with the tab in the "intent_tag" extra. The in-app branch opens pages
 * through H5Navigator and checks the top activity and the background state so it does not reopen
 * screens. targetUrl is shared static state that is reset through activityCallbacks when an
 * activity is destroyed.
 */
package com.pelraria.common.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelraria.busniess.main.view.activity.MainActivity;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.busniess.walk.manager.WalkSession;
import com.pelraria.busniess.walkmatch.view.activity.WalkMatchActivity;
import com.pelraria.business.app.base.AppLifecycle;
import com.pelraria.business.app.core.ActivityStack;
import com.pelraria.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ActivityNavigator {

    public static String targetUrl = "null";

    public static AppLifecycle.ActivityCallbacks activityCallbacks = new AppLifecycle.ActivityCallbacks() {

        @Override
        public void onActivityCreated(Activity activity) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Resets to the literal string "null", not a null reference.
            targetUrl = "null";
        }
    };

    public static boolean isEntryEnabled() {
        return !StringUtils.isEmpty(targetUrl);
    }


    public static void openEntry(Context context) {
        if (isEntryEnabled()) {
            H5Navigator.openExternalUrl(context, targetUrl);
        }
    }

    public static boolean isMainActivityRunning() {
        return ActivityStack.contains(MainActivity.class.getCanonicalName());
    }


    public static void navigate(final Context context, String requestSource, String goWhere) {
        Map<String, String> params = new HashMap<>();
        params.put("gowhere", goWhere);
        dispatch(context, requestSource, params);
    }

    public static void navigate(final Context context, String requestSource, Map<String, String> params) {
        dispatch(context, requestSource, params);
    }

    private static void dispatch(final Context context, String requestSource,
                                  Map<String, String> params) {
        if (context == null) return;

        // Records the open time for any non-null context, before a route is chosen.
        WalkSession.setLastOpenTime(System.currentTimeMillis());

        if (params != null && params.containsKey("gowhere")
                && !TextUtils.isEmpty(params.get("gowhere"))) {
            String tab = params.get("gowhere");
            // requestSource is passed in the url position, so for tab 1 a non-empty source becomes
            // the page to open. Example: gowhere "3" opens the make-money tab when MainActivity
            // runs, and otherwise relaunches with intent_tag 3.
            navigate(context, StringUtils.toInt(tab), requestSource);
        } else {
            // Without gowhere, a cold app opens home (tab 0), and a running app goes to tab 2,
            // which opens the walk tab.
            if (!isMainActivityRunning()) {
                openHome(context);
            } else {
                navigate(context, 2);
            }
        }
    }


    public static void navigate(Context context, int index) {
        navigate(context, index, "");
    }


    public static void navigate(Context context, int tabIndex, String url) {
        if (isMainActivityRunning()) {
            openTabInApp(context, tabIndex, url);
        } else {
            startTab(context, tabIndex, url);
        }
    }


    public static void openHome(Context context) {
        openTabById(context, 0);
    }

    public static void openTabById(Context context, int tabIndex) {
        launchTab(context, tabIndex, null);
    }


    public static void launchTab(Context context, int tabIndex, Bundle extras) {
        Intent launchIntent = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed because context may not be an Activity.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Tabs above 0 attach intent_tag plus any given extras. Tab 0 or below sets open_self and
        // drops the extras. Example: tab 1 with url extras sends intent_tag 1 and intent_url.
        if (tabIndex > 0) {
            if (extras == null) {
                extras = new Bundle();
            }
            extras.putInt("intent_tag", tabIndex);
            launchIntent.putExtras(extras);
        } else {
            launchIntent.putExtra("open_self", true);
        }

        context.startActivity(launchIntent);
    }


    public static void openTabInApp(Context context, int tabIndex, String url) {
        Activity currentActivity = ActivityStack.getTopActivity();
        switch (tabIndex) {
            case 1:
                if (!TextUtils.isEmpty(url)) {
                    // Opens nothing if the top screen is already a CommonH5Activity on this url,
                    // so the same page is not stacked twice.
                    if (currentActivity instanceof CommonH5Activity) {
                        String currentUrl = ((CommonH5Activity) currentActivity).getCurrentUrl();
                        if (!url.equals(currentUrl)) {
                            H5Navigator.startH5OrLogin(context, url);
                        }
                    } else {
                        H5Navigator.startH5OrLogin(context, url);
                    }
                } else if (!AppLifecycle.isInBackground()) {
                    H5Navigator.openWalkTab(context);
                }
                break;

            case 2:
                H5Navigator.openWalkTab(context);
                break;

            case 3:
                H5Navigator.openMakeMoneyTab(context);
                break;

            case 4:
                H5Navigator.openMineTab(context);
                break;

            case 5:
                // In the background, a match screen opens only if one is not already on top. In
                // the foreground, a new one is always opened and any match screen on top is
                // finished after it.
                if (AppLifecycle.isInBackground()) {
                    if (!(currentActivity instanceof WalkMatchActivity)) {
                        H5Navigator.openWalkMatch(context);
                    }
                } else {
                    H5Navigator.openWalkMatch(context);
                    if (currentActivity instanceof WalkMatchActivity) {
                        currentActivity.finish();
                    }
                }
                break;

            case 6:
                H5Navigator.openLookTab(context);
                break;

            default:
                if (!AppLifecycle.isInBackground()) {
                    H5Navigator.openWalkTab(context);
                }
                break;
        }
    }


    public static void startTab(Context context, int tabIndex, String url) {
        // For a cold start, tab 1 with a url carries it as intent_url and tabs 3 to 6 go by
        // intent_tag. Tab 1 without a url, tab 2 and any other value open home with open_self.
        switch (tabIndex) {
            case 1:
                if (!TextUtils.isEmpty(url)) {
                    Bundle extras = new Bundle();
                    extras.putString("intent_url", url);
                    launchTab(context, tabIndex, extras);
                } else {
                    openHome(context);
                }
                break;

            case 2:
                openHome(context);
                break;

            case 3:
            case 4:
            case 5:
            case 6:
                openTabById(context, tabIndex);
                break;

            default:
                openHome(context);
                break;
        }
    }
}
