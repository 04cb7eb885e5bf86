package com.ellefen.android.ui;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.pelraria.business.app.config.ChannelInit;

/**
 * The news feed of the Baidu-style lock screen: the news page of a source, in a web view.
 */
public class LockNewsView extends FrameLayout {

    private final WebView webView;

    public LockNewsView(Activity activity) {
        super(activity);
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loads the news page of the given source. */
    public void load(String sourceId) {
        webView.loadUrl(Uri.parse(ChannelInit.lockNewsPage).buildUpon()
                .appendQueryParameter("source", sourceId).build().toString());
    }

    /** Goes one page back in the feed, when there is one. */
    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /** Pauses the feed, keeping its page; resume() goes on with it. */
    public void pause() {
        webView.onPause();
    }

    public void resume() {
        webView.onResume();
    }
}
