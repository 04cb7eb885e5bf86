/*
 * Clears a WebView's cache, disk files included, when a stored settings flag is true, then resets
 * the flag so only the first call after it is set does the clearing. A null WebView returns false
 * and leaves the flag set.
 */
package com.pelraria.busniess.nativeh5.utils;

import android.content.Context;
import android.webkit.WebView;

import com.pelraria.business.common.storage.sp.SpStorage;

public class WebViewCacheCleaner {
    public synchronized static boolean clearWebViewCache(Context context, WebView webView) {

        if (webView == null) {
            return false;
        }
        boolean shouldClearBySwitch = SpStorage.getBoolean("key_clear_webview_cache_swtich_by_setting", false);
        if(shouldClearBySwitch){
            try {
                webView.clearCache(true);
            }catch (Throwable e){
                // ignored
            }
            SpStorage.putBoolean("key_clear_webview_cache_swtich_by_setting", false);
            return true;
        }

        return false;
    }
}
