/*
 * Builds a lock-screen panel with the current time and date above an embedded news view, plus back
 * and exit controls. Construction inflates the layout, creates the news view inside its container,
 * fills the clock once and then registers this view as the click listener. The clock only advances
 * when the host calls refreshTime, because nothing here schedules it. The exit control disables
 * the keyguard and finishes the hosting Activity, so the context must be an Activity.
 */
package com.ellefen.android.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellefen.android.device.DeviceStateUtil;
import com.ellefen.android.util.TimeUtil;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.AdSdk;

import java.util.Date;

public class BaiduLockView extends LinearLayout implements View.OnClickListener {
    private Activity activity;
    private LockNewsView newsView;
    private TextView timeText;
    private TextView newsText;
    private TextView dateText;
    private LinearLayout backLayout;
    private LinearLayout exitLayout;
    private ImageView settingIcon;
    private LinearLayout newsContainer;

    public BaiduLockView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Throws ClassCastException if the view is built with a non-Activity context; the Activity
        // is needed later for finish() and for the news view.
        activity = (Activity) context;
        inflate(context, R.layout.view_lock_baidu_main, this);

        timeText = findViewById(R.id.tv_time);
        newsText = findViewById(R.id.tv_redian);
        dateText = findViewById(R.id.tv_date);
        backLayout = findViewById(R.id.ll_back);
        exitLayout = findViewById(R.id.ll_exit);
        settingIcon = findViewById(R.id.iv_setting);
        newsContainer = findViewById(R.id.lock_news_container);

        // The news view is created after inflation so the container exists to receive it; it fills
        // the container in both directions.
        newsView = new LockNewsView(activity);
        newsContainer.addView(newsView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        refreshTime();

        backLayout.setOnClickListener(this);
        exitLayout.setOnClickListener(this);
        newsText.setOnClickListener(this);
        settingIcon.setOnClickListener(this);
    }

    public void refreshTime() {
        // One timestamp feeds both texts, so time and date stay consistent even when a call lands
        // on a minute or midnight boundary.
        long now = System.currentTimeMillis();
        timeText.setText(TimeUtil.formatTime(new Date(now)));
        dateText.setText(TimeUtil.formatDate(new Date(now)));
    }

    public void onScreenStateChanged(boolean interative) {

    }

    public void stopNews() {
        newsView.pause();
    }

    public void resumeNews() {
        newsView.resume();
    }

    public void onScreenOff() {

    }

    @Override
    public void onClick(View v) {
        // When the SDK reports clicks as disabled, every control is ignored. The news text and
        // setting icon are registered as listeners, but they match neither branch, so their clicks
        // have no effect here.
        if (!AdSdk.get().isClickEnabled()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.ll_back) {
            newsView.goBack();
        } else if (id == R.id.ll_exit) {
            DeviceStateUtil.disableKeyguard2(activity);
            activity.finish();
        }
    }

    public void loadNews(String sourceId) {
        newsView.load(sourceId);
    }
}
