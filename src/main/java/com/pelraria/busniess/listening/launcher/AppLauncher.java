/*
 * Sends the user to a settings page where the app's running permissions can be granted.
 * showPermissionDialog shows a prompt whose confirm button opens ExerciseAuthorityActivity.
 * openPermissionSettings and openExtraSettings pick a VendorLauncher from ROM checks and the
 * device brand, get candidate (package, class) pairs from it, and pass them to
 * launchFirstAvailable, which tries each pair through launchComponent or launchPackage.
 * openAppDetailsSettings is the last resort on the permission path. Each launch helper adds
 * FLAG_ACTIVITY_NEW_TASK when the Context is not an Activity, because Android requires that flag
 * to start an activity from any other context.
 */
package com.pelraria.busniess.listening.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;

import com.pelraria.business.AppContext;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.listening.vendor.FallbackLauncher;
import com.pelraria.busniess.listening.vendor.HuaweiLauncher;
import com.pelraria.busniess.listening.vendor.LeEcoLauncher;
import com.pelraria.busniess.listening.vendor.LenovoLauncher;
import com.pelraria.busniess.listening.vendor.MeizuLauncher;
import com.pelraria.busniess.listening.vendor.OppoLauncher;
import com.pelraria.busniess.listening.vendor.SamsungLauncher;
import com.pelraria.busniess.listening.vendor.VendorLauncher;
import com.pelraria.busniess.listening.vendor.VendorLauncherDefault;
import com.pelraria.busniess.listening.vendor.ZteLauncher;
import com.pelraria.busniess.listening.view.activity.ExerciseAuthorityActivity;
import com.pelraria.lib.common.utils.DeviceUtils;
import com.pelraria.yuezou.R;

import java.util.List;

public class AppLauncher {
    /**
     * 显示运行权限引导弹窗
     */
    public static void showPermissionDialog(Activity activity) {
        String title = ResourceUtils.getString(R.string.i1) + ResourceUtils.getString(R.string.i0);
        String btnText = ResourceUtils.getString(R.string.hy);
        String cancel = ResourceUtils.getString(R.string.hz);
        String sharedName = "dialog_from_running_permission";
        // The string is a key handed to DialogBuilder. Both listener callbacks record an event
        // under the same id as the show event and differ only in the final action value.
        DialogBuilder dialogBuilder = DialogBuilder.create(activity, title, btnText, cancel, sharedName, new DialogBuilder.DialogListener() {
            @Override
            public void onCancel(String msg) {
                EventTracker.track("2900016", "page", "", "", "", "close");
            }

            @Override
            public void onConfirm(String msg) {
                // The activity passed in both builds and starts this intent, so no new-task flag
                // is needed here.
                Intent intent = new Intent(activity, ExerciseAuthorityActivity.class);
                intent.putExtra("from_type_key", 1);
                activity.startActivity(intent);
                EventTracker.track("2900016", "page", "", "", "", "click");
            }
        });
        dialogBuilder.show();
        EventTracker.track("2900016", "page", "", "", "", "show");
    }

    /**
     * 打开厂商的权限设置页，没有可用方案或失败时打开本应用的系统设置页
     */
    public static void openPermissionSettings() {
        // An exception from the launcher's entry list, or one rethrown after the last candidate
        // fails, falls through to the app details page. An empty list goes there too.
        VendorLauncher vendorLauncher = createVendorLauncher();
        try {
            List<Pair> entries = vendorLauncher.getPermissionEntries();
            if (entries.size() > 0) {
                launchFirstAvailable(entries, AppContext.getContext());
            } else {
                openAppDetailsSettings(AppContext.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            openAppDetailsSettings(AppContext.getContext());
        }
    }

    /**
     * 打开厂商的其他设置页，成功打开时返回 true
     */
    public static boolean openExtraSettings() {
        // No system-settings fallback here. The result stays false for an empty list or when every
        // candidate throws, and becomes true only when launchFirstAvailable returns normally.
        boolean finished = false;
        VendorLauncher vendorLauncher = createVendorLauncher();
        try {
            List<Pair> entries = vendorLauncher.getExtraEntries();
            if (entries.size() > 0) {
                launchFirstAvailable(entries, AppContext.getContext());
                finished = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return finished;
    }

    /**
     * The DeviceUtils ROM checks run first in a fixed order, then Build.BRAND is compared
     * case-insensitively, and the first match wins. A device whose ROM checks all fail but whose
     * brand is "MEIZU" still gets MeizuLauncher at the brand step.
     */
    private static VendorLauncher createVendorLauncher() {
        if (DeviceUtils.isDefaultVendorRom()) {
            return new VendorLauncherDefault();
        } else if (DeviceUtils.isMeizuRom()) {
            return new MeizuLauncher();
        } else if (DeviceUtils.isHuaweiRom()) {
            return new HuaweiLauncher();
        } else if (DeviceUtils.isOppoRom()) {
            return new OppoLauncher();
        } else if ("Meizu".equalsIgnoreCase(Build.BRAND)) {
            return new MeizuLauncher();
        } else if ("samsung".equalsIgnoreCase(Build.BRAND)) {
            return new SamsungLauncher();
        } else if ("smartisan".equalsIgnoreCase(Build.BRAND)) {
            return new SamsungLauncher();
        } else if ("LeEco".equalsIgnoreCase(Build.BRAND)) {
            return new LeEcoLauncher();
        } else if ("Lenovo".equalsIgnoreCase(Build.BRAND)) {
            return new LenovoLauncher();
        } else if ("ZTE".equalsIgnoreCase(Build.BRAND)) {
            return new ZteLauncher();
        } else {
            return new FallbackLauncher();
        }
    }

    /**
     * 使用多种方案打开目标页面
     */
    public static void launchFirstAvailable(List<Pair> entries, Context context) {
        // Pairs are tried in list order and the loop stops at the first launch that does not
        // throw. Only the last pair's exception is rethrown. With three pairs where the second
        // succeeds, the third is never tried. An empty list does nothing.
        for (int i = 0; i < entries.size(); i++) {
            try {
                // Both Pair halves go through toString(), so a null element throws here and counts
                // as a failed attempt.
                launchComponent(entries.get(i).first.toString(), entries.get(i).second.toString(), context);
                break;
            } catch (Exception e) {
                if (i == entries.size() - 1) {
                    throw e;
                }
            }
        }
    }

    public static void launchComponent(String packageName, String displayName, Context context) {
        if (TextUtils.isEmpty(displayName)) {
            launchPackage(packageName, context);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // If this activity is absent or cannot be started, startActivity throws and the caller
            // moves on to the next pair.
            intent.setClassName(packageName, displayName);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void launchPackage(String packageName, Context context) {
        // A null launch intent returns silently without throwing, so launchFirstAvailable counts
        // it as success and stops trying pairs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * 打开本应用的系统设置页
     */
    public static boolean openAppDetailsSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
