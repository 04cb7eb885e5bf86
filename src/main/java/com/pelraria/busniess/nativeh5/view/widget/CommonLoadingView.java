package com.pelraria.busniess.nativeh5.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelraria.yuezou.R;

/**
 * The loading / error cover of a page or list: a spinner while loading, a message that retries on
 * click after an error. showLoading and the error states make it visible; hideLoading hides it.
 */
public class CommonLoadingView extends FrameLayout {

    /** Told when the user taps the error message. */
    public interface ErrorClickListener {
        void onErrorClick();
    }

    private final View loadingView;
    private final TextView errorView;
    private ErrorClickListener errorClickListener;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
        LayoutInflater.from(context).inflate(R.layout.h5_loading_view, this);
        loadingView = findViewById(R.id.h5_loading_progress);
        errorView = (TextView) findViewById(R.id.h5_loading_error);
        errorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (errorClickListener != null) {
                    errorClickListener.onErrorClick();
                }
            }
        });
    }

    public void setOnErrorClickListener(ErrorClickListener listener) {
        errorClickListener = listener;
    }

    public void showLoading() {
        setVisibility(VISIBLE);
        loadingView.setVisibility(VISIBLE);
        errorView.setVisibility(GONE);
    }

    public void hideLoading() {
        setVisibility(GONE);
    }

    /** A load failed; tapping the message retries. */
    public void showError() {
        showMessage(R.string.h5_load_error);
    }

    /** There is no network; tapping the message retries. */
    public void showNetworkError() {
        showMessage(R.string.h5_network_error);
    }

    private void showMessage(int textId) {
        setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
        errorView.setText(textId);
        errorView.setVisibility(VISIBLE);
    }
}
