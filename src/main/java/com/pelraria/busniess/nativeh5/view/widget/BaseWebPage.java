package com.pelraria.busniess.nativeh5.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.nativeh5.dsbridge.handlers.AdJsBridge;
import com.pelraria.busniess.nativeh5.dsbridge.handlers.JsBridgeApi;
import com.pelraria.yuezou.R;

import java.util.Observer;

/**
 * A web page as a view: a header with the page title, the WebView with the app's two JS bridges
 * (JsBridgeApi and AdJsBridge) under a pull-down refresh (the "header", {@link #isHeaderEnabled}),
 * a loading / error cover ({@link #statusView}) and a load-progress strip at its foot
 * ({@link #isFooterEnabled}). It hears the app's events ({@link #update}) from {@link #setup()} until
 * {@link #onDestroy()}.
 * <p>
 * Its host drives it: onShow / onHide as it comes and goes (they resume and pause the page once
 * each), onSelected when its tab is picked. A page set to {@link #needRefresh} while away reloads
 * when it is resumed.
 */
public abstract class BaseWebPage extends FrameLayout implements Observer {

    protected final Context context;
    protected CustomWebView webView;
    protected View headerView;
    protected TextView titleView;
    protected CommonLoadingView statusView;
    /** Reload (reloadOnMessage) when the page is resumed next. */
    protected boolean needRefresh;

    private boolean showing;
    private boolean loadFailed;
    private String currentUrl;
    private JsBridgeApi jsBridgeApi;

    public BaseWebPage(Context context) {
        super(context);
        this.context = context;
    }

    /** Builds the page, registers the bridges and starts hearing the app's events. */
    public void setup() {
        LayoutInflater.from(context).inflate(R.layout.h5_web_page, this);
        headerView = findViewById(R.id.h5_header);
        titleView = (TextView) findViewById(R.id.h5_title);
        statusView = (CommonLoadingView) findViewById(R.id.h5_status);
        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) findViewById(R.id.h5_refresh);
        final ProgressBar progress = (ProgressBar) findViewById(R.id.h5_progress);

        webView = createWebView();
        webView.setId(R.id.h5_web);
        refresh.addView(webView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refresh.setEnabled(isHeaderEnabled());
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadOnMessage();
            }
        });
        statusView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                statusView.showLoading();
                reloadOnMessage();
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webView.onPageStarted(url);
                loadFailed = false;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    loadFailed = true;
                    statusView.showNetworkError();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                refresh.setRefreshing(false);
                if (!loadFailed) {
                    statusView.hideLoading();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                progress.setVisibility(isFooterEnabled() && newProgress < 100 ? VISIBLE : GONE);
            }
        });
        if (context instanceof Activity) {
            jsBridgeApi = new JsBridgeApi((Activity) context);
            webView.addJavascriptObject(jsBridgeApi);
            webView.addJavascriptObject(new AdJsBridge((Activity) context, webView));
        }
        initViews();
        AppObservable.getInstance().addObserver(this);
    }

    /** The page's own view setup, run once the views exist. */
    protected abstract void initViews();

    protected CustomWebView createWebView() {
        return new CustomWebView(context);
    }

    /** Pull-down refresh. */
    protected boolean isHeaderEnabled() {
        return true;
    }

    /** The load-progress strip at the foot. */
    protected boolean isFooterEnabled() {
        return true;
    }

    /** Loads the page again (after an event, a pull-down or a tap on the error message). */
    protected void reloadOnMessage() {
        webView.reload();
    }

    /** Called by subclasses after they load a url. */
    protected void onLoadUrl(String url) {
        currentUrl = url;
    }

    /** The url loaded last, or null. */
    public String getCurrentUrl() {
        return currentUrl;
    }

    public void onResume() {
        showing = true;
        if (needRefresh) {
            needRefresh = false;
            reloadOnMessage();
        }
    }

    public void onPause() {
        showing = false;
    }

    public void onShow() {
        if (!showing) {
            onResume();
        }
    }

    public void onHide() {
        if (showing) {
            onPause();
        }
    }

    /** The page's tab was picked; nothing to do by default. */
    public void onSelected() {
    }

    public void onDestroy() {
        AppObservable.getInstance().deleteObserver(this);
        if (jsBridgeApi != null) {
            jsBridgeApi.release();
        }
        webView.release();
    }
}
