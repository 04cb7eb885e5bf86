package com.pelraria.busniess.nativeh5.view.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.busniess.nativeh5.view.widget.BaseWebPage;
import com.pelraria.busniess.nativeh5.view.widget.CustomWebView;
import com.pelraria.yuezou.R;

import java.util.Observable;

/**
 * The H5 page screen: the page of extra "url" with the app's JS bridges. Extras: "title_bar_bg" (a
 * colour such as "#FF5A3C") and "title_bar_back" (show the back button, default true). Flags in the
 * url's query: isfullscreen=1 or hidenavbar=1 hide the title bar (the page draws its own),
 * isstatusbar=1 lays the page under a translucent status bar, touming=1 makes the page background
 * transparent, forbidSlide=1 turns the pull-down refresh off. Back goes back in the page first.
 */
public class CommonH5Activity extends BaseActivity {

    private String url;
    private BaseWebPage page;
    private CustomWebView web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        final Uri uri = Uri.parse(url == null ? "" : url);
        if ("1".equals(uri.getQueryParameter("isstatusbar"))) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        page = new BaseWebPage(this) {
            @Override
            protected void initViews() {
                web = webView;
                boolean fullscreen = "1".equals(uri.getQueryParameter("isfullscreen"))
                        || "1".equals(uri.getQueryParameter("hidenavbar"));
                headerView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
                String barColor = getIntent().getStringExtra("title_bar_bg");
                if (!TextUtils.isEmpty(barColor)) {
                    headerView.setBackgroundColor(Color.parseColor(barColor));
                }
                View back = headerView.findViewById(R.id.h5_back);
                back.setVisibility(getIntent().getBooleanExtra("title_bar_back", true) ? View.VISIBLE : View.GONE);
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
                if ("1".equals(uri.getQueryParameter("touming"))) {
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
                statusView.showLoading();
                webView.loadUrl(url);
                onLoadUrl(url);
            }

            @Override
            protected boolean isHeaderEnabled() {
                return !"1".equals(uri.getQueryParameter("forbidSlide"));
            }

            @Override
            public void update(Observable o, Object arg) {
            }
        };
        page.setup();
        setContentView(page);
    }

    /** The url the page shows now (after its own navigation), or the one it was opened with. */
    public String getCurrentUrl() {
        return web.getUrl() != null ? web.getUrl() : url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        web.onResume();
        web.onWebResume();
    }

    @Override
    protected void onPause() {
        web.onWebPause();
        web.onPause();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (web.canGoBack()) {
            web.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        page.onDestroy();
        super.onDestroy();
    }
}
