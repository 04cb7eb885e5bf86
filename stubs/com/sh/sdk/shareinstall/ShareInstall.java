package com.sh.sdk.shareinstall;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sh.sdk.shareinstall.listener.AppGetInstallListener;

/**
 * Stand-in for the ShareInstall SDK (link-install attribution; not to be had here). A share page
 * puts "shareinstall:" and the link's parameters (JSON) on the clipboard before the user installs;
 * the install parameters are what the clipboard holds then, "" when it holds none. Answers on the
 * main looper. The MAC switch is kept (the stand-in reads no MAC).
 */
public class ShareInstall {

    private static final String PREFIX = "shareinstall:";
    private static final ShareInstall INSTANCE = new ShareInstall();

    private Context context;
    private boolean macEnabled;

    public static ShareInstall getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setMacEnable(boolean enable) {
        macEnabled = enable;
    }

    public void getInstallParams(final AppGetInstallListener listener) {
        final Context ctx = context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String params = "";
                ClipboardManager clipboard = ctx == null ? null
                        : (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard == null ? null : clipboard.getPrimaryClip();
                if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                    String text = clip.getItemAt(0).getText().toString();
                    if (text.startsWith(PREFIX)) {
                        params = text.substring(PREFIX.length());
                    }
                }
                listener.onGetInstallFinish(params);
            }
        });
    }
}
