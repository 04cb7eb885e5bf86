/*
 * Builds a 50 dp list footer in code: a 20 dp progress switcher and a hint text, centred in a row.
 * setState switches their text and visibility among loading, done and no-more. showLoading puts an
 * indeterminate ProgressBar in the switcher, and the hint setters take effect on the next
 * setState.
 */
package com.pelraria.common.view.xrecycleview;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.yuezou.R;

public class LoadMoreView extends LinearLayout {

    /**
     * These are the only values setState acts on; any other value leaves the footer unchanged.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_DONE = 1;
    public static final int STATE_NOMORE = 2;

    private TextView hintView;
    private SimpleViewSwitcher progressSwitcher;

    private String loadingHint;
    private String noMoreHint;
    private String loadingDoneHint;

    public LoadMoreView(Context context) {
        super(context);
        init();
    }

    public void setLoadingHint(String loadingHint) {
        this.loadingHint = loadingHint;
    }

    public void setNoMoreHint(String noMoreHint) {
        this.noMoreHint = noMoreHint;
    }

    public void setLoadingDoneHint(String loadingDoneHint) {
        this.loadingDoneHint = loadingDoneHint;
    }

    /**
     * Applies to the hint text in every state, not only no-more.
     */
    public void setNoMoreTextColor(int color) {
        hintView.setTextColor(color);
    }

    public void init() {

        setGravity(Gravity.CENTER);
        // RecyclerView layout params let the footer be added as a list item, full width and 50 dp
        // tall.
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(50)));

        progressSwitcher = new SimpleViewSwitcher(getContext());
        progressSwitcher.setLayoutParams(new ViewGroup.LayoutParams(dpToPx(20), dpToPx(20)));
        addView(progressSwitcher);

        hintView = new TextView(getContext());
        hintView.setTextColor(ResourceUtils.getColor(R.color.g_));
        hintView.setText(("加载更多！"));
        // init runs from the constructor before any setter, so these hints are always null here
        // and get their defaults; setters called later replace them.
        if (loadingHint == null || loadingHint.equals("")) {
            loadingHint = ("加载更多！");
        }
        if (noMoreHint == null || noMoreHint.equals("")) {
            noMoreHint = ("没有更多了！");
        }
        if (loadingDoneHint == null || loadingDoneHint.equals("")) {
            loadingDoneHint = ("加载好了！");
        }

        LayoutParams layoutParams = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPx(1), 0, 0, 0);
        hintView.setLayoutParams(layoutParams);
        addView(hintView);
    }

    /**
     * 设置加载中的view
     **/
    public void showLoading() {
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(getContext(), R.drawable.dh));
        // The bar is full width by 30 dp, placed inside a switcher sized 20 dp square.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(30)));
        progressSwitcher.setView(progressBar);
    }

    // the product is truncated to an int after multiplying
    private int dpToPx(int dp) {
        // e.g. density 2.75 gives dpToPx(50) = 137.
        return (int) (getContext().getResources().getDisplayMetrics().density * dp);
    }

    /**
     * Loading shows the footer and the spinner. No-more shows the footer but hides the spinner.
     * Done sets its text yet hides the whole footer, and leaves the spinner's visibility as it
     * was.
     */
    public void setState(int state) {
        switch (state) {
            case STATE_LOADING:
                progressSwitcher.setVisibility(VISIBLE);
                hintView.setText(loadingHint);
                setVisibility(VISIBLE);
                break;
            case STATE_DONE:
                hintView.setText(loadingDoneHint);
                setVisibility(GONE);
                break;
            case STATE_NOMORE:
                hintView.setText(noMoreHint);
                progressSwitcher.setVisibility(GONE);
                setVisibility(VISIBLE);
                break;
        }
    }

}
