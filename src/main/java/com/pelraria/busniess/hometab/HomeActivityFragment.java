/*
 * Shows a web page inside the home screen's activity tab, built on BaseWebPage with its header and
 * footer turned off. The page is loaded the first time the tab resumes. Later resumes and pauses
 * just forward to the WebView. The URL gets a timeToken query value that changes at most about
 * once an hour, stored in SpStorage. App events from the observer either reload the page directly
 * or, for one type while the app is in the background, set needRefresh instead.
 */
package com.pelraria.busniess.hometab;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.core.ActivityStack;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.nativeh5.utils.WebViewCacheCleaner;
import com.pelraria.busniess.nativeh5.view.widget.BaseWebPage;
import com.pelraria.busniess.nativeh5.view.widget.CustomWebView;
import com.pelraria.lib.common.utils.NetworkUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

import java.util.Observable;

/**
 * @Description: 首页活动标签里面嵌入的网页
 */
public class HomeActivityFragment extends BaseWebPage {

    /**
     * Cleared by loadActivityUrl even when offline, so later resumes only resume the WebView.
     * Reloads after that come through refresh or reloadOnMessage.
     */
    private boolean firstLoad = true;
    private String url;
    /**
     * Set on the first resume, so onPause never pauses a WebView that was never resumed.
     */
    private boolean resumed;

    public HomeActivityFragment(Context context) {
        super(context);
    }

    /**
     * url must be set before setup() runs, since setup builds the views that later load it.
     */
    public static HomeActivityFragment create(Context context, String url) {
        HomeActivityFragment fragment = new HomeActivityFragment(context);
        fragment.url = url;
        fragment.setup();
        return fragment;
    }

    @Override
    protected void initViews() {
        adjustTopBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        onShow();
        if (firstLoad) {
            loadActivityUrl();
        } else {
            webView.onResume();
            webView.onWebResume();
        }
    }

    public void release() {
        webView.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (resumed) {
            webView.onWebPause();
            webView.onPause();
        }
    }

    private void adjustTopBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            headerView.setBackgroundResource(R.drawable.home_top_bar_bg);
            // From KitKat on, the bar is padded down by the status bar height and given the tab
            // background. Earlier versions get no padding.
            headerView.setPadding(0, ScreenUtils.getStatusBarHeight(context), 0, 0);
        } else {
            headerView.setPadding(0, 0, 0, 0);
        }
        titleView.setVisibility(View.GONE);
    }

    private void loadActivityUrl() {
        firstLoad = false;
        if (NetworkUtils.isNetworkAvailable(context)) {
            long expireTime = SpStorage.getLong("home_huodong_expire_time_key", 0L);
            // The stored token is replaced only when it is more than one hour from now, either
            // way. For a stored time T, a load at T+30 min reuses T, while a load at T+61 min
            // stores the current time. Within the hour, repeat loads request the same URL.
            if (Math.abs(System.currentTimeMillis() - expireTime) > 1000 * 60 * 60) {
                expireTime = System.currentTimeMillis();
                SpStorage.putLong("home_huodong_expire_time_key", expireTime);
            }
            String pageUrl = appendQueryParam(url, "timeToken", String.valueOf(expireTime));
            // The loading view and the network error view appear only when nothing is drawn yet. A
            // page already on screen stays put when offline.
            if (webView.getContentHeight() == 0) {
                statusView.showLoading();
            }
            webView.loadUrl(pageUrl);
            onLoadUrl(pageUrl);
        } else if (webView.getContentHeight() == 0) {
            statusView.showNetworkError();
        }
    }

    /**
     * Returns "" for an empty URL and the URL unchanged for an empty value. For example, "p?a=1"
     * becomes "p?a=1&timeToken=123", and "p" becomes "p?timeToken=123".
     */
    private String appendQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!TextUtils.isEmpty(value)) {
            if (url.contains("?")) {
                url += "&" + key + "=" + value;
            } else {
                url += "?" + key + "=" + value;
            }
        }
        return url;
    }

    @Override
    protected CustomWebView createWebView() {
        CustomWebView webView = new CustomWebView(context);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        return webView;
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected boolean isFooterEnabled() {
        return false;
    }

    @Override
    protected void reloadOnMessage() {
        loadActivityUrl();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            int event = ((AppEvent) arg).getType();
            // This event type reloads only while the app is in the foreground, after clearing the
            // WebView cache. In the background it just sets needRefresh. The other types listed
            // reload without clearing the cache.
            if (event == 13) {
                if (ActivityStack.isBackground(context)) {
                    needRefresh = true;
                } else {
                    WebViewCacheCleaner.clearWebViewCache(context, webView);
                    reloadOnMessage();
                }
            } else if (event == 2
                    || event == 6
                    || event == 12
                    || event == 16
                    || event == 18) {
                refresh();
            }
        }
    }

    public void refresh() {
        loadActivityUrl();
    }
}
