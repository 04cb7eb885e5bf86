package adstandin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Stand-in: the shared engine of the ad SDK stand-ins (CSJ, GDT, KS, Baidu, juhe), which can't be
 * had here. Each SDK stand-in answers a load with one placeholder ad (a title and the plain image
 * drawable/xm_sdk_ad_image) or an error, and shows it as a plain view: inline, or in a full-screen
 * dialog with a close button; a video "plays" for {@link #VIDEO_MS} on the main looper.
 */
public final class PlainAd {
    /** How long a stand-in video plays. */
    public static final long VIDEO_MS = 15000;
    /** How long a stand-in splash stays. */
    public static final long SPLASH_MS = 5000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application tracked;
    private static WeakReference<Activity> top = new WeakReference<>(null);

    private PlainAd() {
    }

    /** Runs the SDK's answer later on the main thread, as the SDKs do. */
    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }

    public static void cancel(Runnable r) {
        MAIN.removeCallbacks(r);
    }

    /**
     * Follows the app's activities from now on (an SDK that shows its ads by itself does this when
     * it is started), so {@link #topActivity()} knows the one in front.
     */
    public static synchronized void track(Context context) {
        Context app = context.getApplicationContext();
        if (!(app instanceof Application) || app == tracked) {
            return;
        }
        tracked = (Application) app;
        tracked.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                top = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                top = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (top.get() == activity) {
                    top = new WeakReference<>(null);
                }
            }
        });
    }

    /** The activity in front (see {@link #track}); null when none. */
    public static Activity topActivity() {
        Activity activity = top.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    /** The placeholder image's address (a resource of the app). */
    public static String imageUrl(Context context) {
        int id = context.getResources().getIdentifier("xm_sdk_ad_image", "drawable", context.getPackageName());
        return Uri.parse("android.resource://" + context.getPackageName() + "/" + id).toString();
    }

    /** A plain view of the ad: the placeholder image over the title. */
    public static View adView(Context context, String title) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(context);
        int id = context.getResources().getIdentifier("xm_sdk_ad_image", "drawable", context.getPackageName());
        if (id != 0) {
            image.setImageResource(id);
        }
        image.setAdjustViewBounds(true);
        layout.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView text = new TextView(context);
        text.setText(title);
        text.setTextColor(Color.BLACK);
        layout.addView(text);
        return layout;
    }

    /** Runs r once, when the view is on screen (attached to a window). */
    public static void whenShown(final View view, final Runnable r) {
        if (view.isAttachedToWindow()) {
            post(r);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                post(r);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Makes each view report its clicks to r (with the clicked view). */
    public static void onClicks(Iterable<View> views, final ClickListener r) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        r.onClick(clicked);
                    }
                });
            }
        }
    }

    public interface ClickListener {
        void onClick(View view);
    }

    /**
     * What a full-screen stand-in ad reports: shown, content clicked, the video played to the end
     * (videos only), closed (with whether the video had played to the end).
     */
    public interface ScreenListener {
        void onShow();

        void onClick();

        void onComplete();

        void onClose(boolean completed);
    }

    /**
     * Shows the ad full screen over the activity with a close button ("关闭"); as a video it plays
     * for {@link #VIDEO_MS} and then reports its end. Returns the dialog (tests find the close
     * button by its text).
     */
    public static Dialog showFullScreen(Activity activity, String title, final boolean video,
                                        final ScreenListener listener) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.DKGRAY);
        View content = adView(activity, video ? title + "（视频）" : title);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setPadding(24, 24, 24, 24);
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        final boolean[] completed = {!video};
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                completed[0] = true;
                listener.onComplete();
            }
        };
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel(end);
                dialog.dismiss();
                listener.onClose(completed[0]);
            }
        });
        dialog.setCancelable(false);
        dialog.setContentView(root);
        dialog.show();
        listener.onShow();
        if (video) {
            postDelayed(end, VIDEO_MS);
        }
        return dialog;
    }
}
