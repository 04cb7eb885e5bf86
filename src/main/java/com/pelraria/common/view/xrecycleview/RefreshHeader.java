/*
 * Implements a pull-to-refresh header whose visible part is an inner layout whose height follows
 * the drag. onMove grows or shrinks that height and switches between normal and ready around
 * headerHeight. releaseRefresh either enters refreshing and settles at headerHeight or collapses
 * to 0. completeRefresh shows the done text; 200 ms later reset collapses the header, and 500 ms
 * after that the state returns to normal. Only animated heights are reported to the
 * HeightListener.
 */
package com.pelraria.common.view.xrecycleview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelraria.yuezou.R;

public class RefreshHeader extends LinearLayout {
    /**
     * Read from a dimension resource; it is the drag threshold for ready and the height held while
     * refreshing.
     */
    public int headerHeight;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_REFRESHING = 2;
    public static final int STATE_DONE = 3;

    private LinearLayout contentLayout;
    private TextView titleView;
    private SimpleViewSwitcher progressSwitcher;
    private TextView hintView;

    private String doneText = "刷新完成";

    /**
     * Starts at normal and is written only at the end of setState.
     */
    private int state = STATE_NORMAL;

    public RefreshHeader(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.e2, null);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        this.setLayoutParams(lp);
        this.setPadding(0, 0, 0, 0);

        // Starting the content at height 0 keeps the header collapsed, and bottom gravity keeps
        // the content pinned to the bottom as it grows.
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setGravity(Gravity.BOTTOM);

        titleView = (TextView) findViewById(R.id.a1y);
        hintView = (TextView) findViewById(R.id.rj);
        progressSwitcher = findViewById(R.id.gg);

        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerHeight = (int) getResources().getDimension(R.dimen.ba);
    }

    /**
     * 设置加载中的view
     **/
    public void showLoading() {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dh));
        progressSwitcher.setView(progressBar);
    }

    /**
     * Repeating the current state returns at once. Entering refreshing shows the progress and
     * animates to headerHeight, and every other state hides the progress. An unknown value changes
     * no text but is still stored.
     */
    public void setState(int state) {
        if (state == this.state) {
            return;
        }
        // 显示进度
        if (state == STATE_REFRESHING) {
            progressSwitcher.setVisibility(VISIBLE);
            animateHeight(headerHeight);
        } else if (state == STATE_DONE) {
            progressSwitcher.setVisibility(GONE);
        } else {
            progressSwitcher.setVisibility(GONE);
        }

        switch (state) {
            case STATE_NORMAL:
                titleView.setVisibility(VISIBLE);
                hintView.setVisibility(GONE);
                titleView.setText("下拉刷新");
                break;
            case STATE_READY:
                if (this.state != STATE_READY) {
                    titleView.setVisibility(VISIBLE);
                    hintView.setVisibility(GONE);
                    titleView.setText("放开刷新数据");
                }
                break;
            case STATE_REFRESHING:
                titleView.setVisibility(VISIBLE);
                hintView.setVisibility(GONE);
                titleView.setText("正在刷新");
                break;
            case STATE_DONE:
                titleView.setVisibility(GONE);
                hintView.setVisibility(VISIBLE);
                hintView.setText(doneText);
                break;
            default:
        }
        this.state = state;
    }

    public int getState() {
        return state;
    }

    /**
     * The Handler binds to the calling thread's looper, so this must be called on a thread that
     * has one, normally the main thread.
     */
    public void completeRefresh() {
        setState(STATE_DONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                reset();
            }
        }, 200);
    }

    public void setStrStateDone(String str) {
        doneText = str;
    }

    public void setVisibleHeight(int height) {
        // Clamps a negative height, for example one from an upward drag, to 0.
        if (height < 0) {
            height = 0;
        }
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        lp.height = height;
        contentLayout.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        return lp.height;
    }

    /**
     * Ignored when the header is already collapsed and the drag is upward or zero. The delta is
     * truncated to an int before it is added. While the state is normal or ready it follows the
     * height: with headerHeight 100, height 90 and delta 15, the height becomes 105 and the state
     * becomes ready. While refreshing or done, only the height changes.
     */
    public void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) delta + getVisibleHeight());
            if (state <= STATE_READY) {
                if (getVisibleHeight() > headerHeight) {
                    setState(STATE_READY);
                } else {
                    setState(STATE_NORMAL);
                }
            }
        }
    }

    /**
     * Returns true only when this call starts refreshing. For example, with headerHeight 100 and
     * height 150 in ready, the state becomes refreshing and the header settles at 100. If it is
     * already refreshing it settles at 100 and returns false; otherwise it collapses to 0.
     */
    public boolean releaseRefresh() {
        int height = getVisibleHeight();
        boolean isOnRefresh = false;

        if (getVisibleHeight() > headerHeight && state < STATE_REFRESHING) {
            setState(STATE_REFRESHING);
            isOnRefresh = true;
        }
        if (state == STATE_REFRESHING) {
            height = headerHeight;
        }

        if (state != STATE_REFRESHING) {
            animateHeight(0);
        }

        if (state == STATE_REFRESHING) {
            animateHeight(headerHeight);
        }
        return isOnRefresh;
    }

    /**
     * The 500 ms delay lets the 300 ms collapse finish before the title text switches back.
     */
    public void reset() {
        animateHeight(0);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(STATE_NORMAL);
            }
        }, 500);
    }

    private ValueAnimator heightAnimator;

    /**
     * Cancels any running height animation so that two never run against each other. It then
     * animates from the current height to the target over 300 ms, applying each frame to the
     * content and passing it to the listener.
     */
    private void animateHeight(int toHeight) {
        if (heightAnimator != null && (heightAnimator.isStarted() || heightAnimator.isRunning())) {
            heightAnimator.cancel();
        }

        heightAnimator =
                ValueAnimator.ofInt(getVisibleHeight(), toHeight);
        heightAnimator.setDuration(300).start();
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animateValue = (int) animation.getAnimatedValue();
                setVisibleHeight(animateValue);
                if(refreshListener != null) {
                    refreshListener.onHeightChanged(animateValue);
                }
            }
        });
        heightAnimator.start();
    }

    /**
     * Receives only animated heights; onMove and direct setVisibleHeight calls are not reported.
     */
    private HeightListener refreshListener;

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    public void setRefreshListener(HeightListener listener) {
        this.refreshListener = listener;
    }
}
