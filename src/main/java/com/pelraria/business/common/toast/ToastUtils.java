/*
 * All public entry points funnel into two paths: text and resource toasts go through showText
 * (resource ids are first resolved to strings by showRes), while view toasts build their own
 * centred Toast. Both paths hand the work to runOnMain, which decides whether to run it at once or
 * post it to the main thread.
 */
package com.pelraria.business.common.toast;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.pelraria.business.AppContext;
import com.pelraria.lib.common.utils.MainHandler;

/**
 * Toasts on the application context. Every method may be called from any thread; off the main
 * thread the toast is posted to it. Empty texts show nothing.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(String text) {
        showText(text, Toast.LENGTH_SHORT);
    }

    public static void show(int resId) {
        showRes(resId, Toast.LENGTH_SHORT);
    }

    /** Shows a custom view (e.g. TipView.createTipView) centred on the screen. */
    public static void show(final View view) {
        if (view == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The Toast is created inside the runnable, so it is built on the main thread as
                // well as shown there.
                Toast toast = new Toast(AppContext.getContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });
    }

    public static void showLong(int resId) {
        showRes(resId, Toast.LENGTH_LONG);
    }

    public static void showMessage(String text) {
        show(text);
    }

    public static void showResource(int resId) {
        show(resId);
    }

    public static void showText(String text) {
        show(text);
    }

    public static void showToast(String text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    private static void showRes(int resId, int duration) {
        // The id is resolved on the calling thread before the empty check, so an unknown id throws
        // here, from Resources.
        showText(AppContext.getContext().getString(resId), duration);
    }

    private static void showText(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Context context = AppContext.getContext();
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // On the main thread the toast appears before the call returns; from any other thread it
        // appears only once MainHandler runs the post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MainHandler.post(runnable);
        }
    }
}
