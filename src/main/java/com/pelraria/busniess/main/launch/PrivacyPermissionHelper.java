/*
 * Holds app start until privacy consent and runtime permissions are handled. start stores a
 * ReadyCallback in a static field, then shows the consent dialog after 300 ms while the stored
 * consent flag is still true (true by default) or goes straight to the permission check.
 * Confirming clears the flag and either reports ready or requests the denied permissions; closing
 * shows an exit dialog that reopens the consent dialog or ends the process.
 */
package com.pelraria.busniess.main.launch;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.my.sdk.stpush.STPushManager;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.busniess.main.view.popup.EntryDialog;
import com.pelraria.busniess.main.view.popup.WelcomeDialog;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.yuezou.R;
import com.sh.sdk.shareinstall.ShareInstall;
import com.xm.xmcommon.b_2;

import java.util.List;

public class PrivacyPermissionHelper {

    /**
     * Static, so a second start replaces the callback of an earlier one that has not fired.
     */
    private static ReadyCallback readyCallback;

    public static void start(final Activity activity, ReadyCallback readyCallback)
    {
        PrivacyPermissionHelper.readyCallback = readyCallback;

        if (SpStorage.getBoolean("key_show_bdd_privacy_policy", true))
        {
            showPrivacyDialog(activity);
        }else
        {
            requestRuntimePermissions(activity);
        }
    }

    private static void requestRuntimePermissions(Activity activity) {
        // A null or empty list counts as all granted, and readiness is reported at once.
        List<String> permissions = PermissionUtils.getDeniedPermissions(activity);
        if (permissions == null || permissions.isEmpty())
        {
            notifyReady();
        } else
        {
            String[] requestedPermissions = new String[permissions.size()];
            permissions.toArray(requestedPermissions);
            // The callback is cleared before the system prompt, so this class reports nothing
            // further; the result reaches the activity's onRequestPermissionsResult with request
            // code 1000.
            readyCallback = null;
            ActivityCompat.requestPermissions(activity, requestedPermissions, 1000);
        }
    }

    /** Hands the start on once; the callback is let go so that it holds no finished screen. */
    private static void notifyReady() {
        if (readyCallback != null) {
            ReadyCallback callback = readyCallback;
            readyCallback = null;
            callback.onPermissionsReady();
        }
    }

    private static void showPrivacyDialog(final Activity activity) {
        final EntryDialog dialog = new EntryDialog(activity, R.style.hf);
        dialog.setListener(new EntryDialog.EntryListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                // Cleared before the permission step, so the next start skips the consent dialog
                // even if the app ends during the prompt.
                SpStorage.putBoolean("key_show_bdd_privacy_policy",false);

                // Runtime permissions only exist from API 23 on
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    notifyReady();
                }
                else {
                    requestRuntimePermissions(activity);
                }

                // These three calls run only after the user has confirmed the consent dialog.
                b_2.a().a(activity.getApplicationContext());
                ShareInstall.getInstance().setMacEnable(true);
                STPushManager.getInstance().enableGetMac(true);
            }

            @Override
            public void onClose() {
                dialog.dismiss();
                showExitDialog(activity);
            }
        });

        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception from show is printed and swallowed, so the flow stops without a
                    // dialog or a ready call.
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 300);
    }
    /**
     * Confirm builds a new consent dialog, again shown after 300 ms; close ends the whole process
     * through System.exit.
     */
    private static void showExitDialog(final Activity activity) {
        final WelcomeDialog dialog = new WelcomeDialog(activity, R.style.hf);
        dialog.setListener(new WelcomeDialog.WelcomeListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                showPrivacyDialog(activity);
            }

            @Override
            public void onClose() {
                dialog.dismiss();
                System.exit(0);
            }
        });

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when nothing is denied, a null list included; otherwise calls
     * onPermissionsChecked before returning false.
     */
    public static boolean arePermissionsGranted(Activity activity) {
        List<String> permissions = PermissionUtils.getDeniedPermissions(activity);
        if (permissions == null || permissions.isEmpty()) {
            return true;
        } else {
            onPermissionsChecked(activity);
        }
        return false;
    }

    public static void onPermissionsChecked(Activity activity) {

    }

    public interface ReadyCallback {
        void onPermissionsReady();
    }
}
