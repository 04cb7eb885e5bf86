/*
 * Runs one OkHttp download of an update APK on its own thread and writes it to the path
 * UpdateFileUtils derives from the url. The running call is the shared state: download() claims it
 * under the instance lock, release() cancels and clears it, and the worker clears it again when it
 * ends. Progress and the outcome are posted to the main looper, where the notifier is updated and
 * the listener told. The listener sees onStart, then rising percents, then exactly one of
 * onComplete or onError.
 */
package com.pelraria.business.update.manager;

import android.os.Handler;
import android.os.Looper;

import com.pelraria.business.notification.UpdateNotifier;
import com.pelraria.business.update.util.UpdateFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an update APK to {@link UpdateFileUtils#getApkFilePath} with its progress in the
 * update notification (which starts the install at 100%). One download at a time; release()
 * stops it.
 */
public class UpdateHelper {

    private static UpdateHelper instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a download is in flight; it is the only guard against starting a second one.
     */
    private Call running;

    public static synchronized UpdateHelper getInstance() {
        if (instance == null) {
            instance = new UpdateHelper();
        }
        return instance;
    }

    /** Starts the download unless one runs; the listener is told on the main thread. */
    public synchronized void download(final String url, final AppUpdateListener listener) {
        if (running != null) {
            return;
        }
        final Call call = client.newCall(new Request.Builder().url(url).build());
        running = call;
        UpdateNotifier.getInstance().startNotification(url);
        listener.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                // A non-2xx answer or a thrown exception leaves done false, so the listener gets
                // onError.
                try (Response response = call.execute()) {
                    if (response.isSuccessful()) {
                        File file = new File(UpdateFileUtils.getApkFilePath(url));
                        file.getParentFile().mkdirs();
                        long total = response.body().contentLength();
                        long read = 0;
                        int shown = -1;
                        try (InputStream in = response.body().byteStream();
                             OutputStream out = new FileOutputStream(file)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                                read += n;
                                // With an unknown length (contentLength -1) every step reports 0;
                                // for example, 4096 of 8192 bytes gives 50.
                                int percent = total > 0 ? (int) (read * 100 / total) : 0;
                                // Each percent is posted once, and 100 is held back until the
                                // stream ends, so 100 marks a complete file.
                                if (percent != shown && percent < 100) {
                                    shown = percent;
                                    progress(listener, percent);
                                }
                            }
                        }
                        progress(listener, 100);
                        done = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (UpdateHelper.this) {
                    // If release() cleared this call and a new download started meanwhile,
                    // finish() would null out that newer call; reading running first and restoring
                    // it keeps the newer call tracked.
                    Call current = running;
                    finish(listener, done);
                    if (current != call) {
                        running = current;
                    }
                }
            }
        }, "app_update").start();
    }

    private void progress(final AppUpdateListener listener, final int percent) {
        main.post(new Runnable() {
            @Override
            public void run() {
                UpdateNotifier.getInstance().updateProgress(percent);
                listener.onProgress(percent);
            }
        });
    }

    /**
     * The slot is freed before the post, so a listener reacting to onComplete or onError can start
     * a new download.
     */
    private void finish(final AppUpdateListener listener, final boolean done) {
        synchronized (this) {
            running = null;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (done) {
                    listener.onComplete();
                } else {
                    listener.onError();
                }
            }
        });
    }

    /** Stops a running download. */
    public synchronized void release() {
        // Cancelling makes the worker's execute or read throw, so it ends with done false and
        // reports onError.
        if (running != null) {
            running.cancel();
            running = null;
        }
    }
}
