package com.fenvenex.xm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.xm.download.XMDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Time marks of the app's run, and the app downloads of ads.
 */
public final class XMMarker {
    private static final long START = SystemClock.elapsedRealtime();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private XMMarker() {
    }

    /** Times (since the start, ms) of the main screen's marks; the names are the SDK's own. */
    private static volatile long mainCreated = -1;
    private static volatile long mainResumed = -1;
    private static volatile long mainDestroyed = -1;
    private static volatile long exited = -1;

    /** The main screen is back in front after the first five seconds. */
    public static void marker3() {
        mainResumed = marker7();
    }

    /** The main screen is made. */
    public static void marker4() {
        mainCreated = marker7();
    }

    /** The main screen is gone. */
    public static void marker5() {
        mainDestroyed = marker7();
    }

    /** The process is about to end. */
    public static void marker6() {
        exited = marker7();
    }

    /** Milliseconds since the app's process started its ad layer. */
    public static long marker7() {
        return SystemClock.elapsedRealtime() - START;
    }

    /**
     * Downloads the APK at the url (as "package.apk" in the app's download folder) on a background
     * thread; the listener hears on the main thread.
     */
    public static void marker0(final String url, final String packageName, final XMDownloadListener listener) {
        final Context context = AdSdk.getInstance() == null ? null : AdSdk.getInstance().getContext();
        if (context == null || TextUtils.isEmpty(url)
                || (packageName != null && packageName.contains(File.separator))) {
            MAIN.post(() -> listener.onError(-1, "无法下载"));
            return;
        }
        MAIN.post(listener::onStart);
        new Thread(() -> {
            File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            File file = new File(dir, (TextUtils.isEmpty(packageName) ? "app" : packageName) + ".apk");
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            MAIN.post(() -> listener.onProgress(progress));
                        }
                    }
                }
                final String path = file.getAbsolutePath();
                MAIN.post(() -> listener.onComplete(path));
            } catch (final Exception e) {
                file.delete();
                MAIN.post(() -> listener.onError(-1, String.valueOf(e.getMessage())));
            }
        }, "xm-download").start();
    }
}
