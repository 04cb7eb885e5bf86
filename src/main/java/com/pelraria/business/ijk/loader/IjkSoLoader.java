/*
 * Checks a stored version number against a fixed target and, when the stored one is lower, deletes
 * the previously stored library file and downloads a zip through SoDownloader, recording
 * readiness, version and file path in SpStorage. prepareSo runs that check on an RxJava io thread,
 * and downloadSo can also be called directly with a callback. A static flag and a callback queue,
 * both guarded by the class lock, make calls that arrive during a running download share its
 * result instead of starting another. isSoReady and getLibraryPath read back what a successful
 * download wrote.
 */
package com.pelraria.business.ijk.loader;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.app.config.ChannelInit;
import com.pelraria.business.common.storage.sp.SpStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Description:ijkSo加载助手
 */

public class IjkSoLoader {

    /**
     * True from the moment a downloadSo call starts a download until that download reports success
     * or failure; while true, further downloadSo calls only queue their callback.
     */
    private static volatile boolean loading = false;

    /** Callbacks of calls made while a download runs; they hear that download's outcome. */
    private static final List<IjkLoadCallback> waiting = new ArrayList<>();

    public static void prepareSo(final Context context) {
        Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                checkVersion(subscriber);
            }

            // A fresh install has no stored version, so it reads 0 and the first run always
            // downloads; the subscriber completes right away while the download carries on in
            // SoDownloader's callback.
            public void checkVersion(Subscriber<? super Void> subscriber) {
                //判断是否需要更新
                int ijkVersion = SpStorage.getInt("zdd_ijk_version", 0);
                // Matches the version written on success, so once a download succeeds the check
                // stops triggering until this number is raised.
                int netVersion = 2;
                if (netVersion > ijkVersion) {
                    // Cleared before the old file is deleted, so isSoReady reports false while no
                    // usable file exists.
                    SpStorage.putBoolean("zdd_ijk_so_state", false);
                    loadLibrary();
                    downloadSo(context, null);
                }
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Subscriber<Void>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                        onResult(aVoid);
                    }

                    public void onResult(Void aVoid) {

                    }
                });
    }

    /**
     * callback may be null; the caller's own callback hears the result first, then every callback
     * queued during this download.
     */
    public static void downloadSo(final Context context, final IjkLoadCallback callback) {
        // While a download is running, further calls start none; their callback waits for it.
        synchronized (IjkSoLoader.class) {
            if (loading) {
                if (callback != null) {
                    waiting.add(callback);
                }
                return;
            }
            loading = true;
        }
        String url = ChannelInit.cdnHost + "/assets/ijk_0.8.8.zip";
        SoDownloader.download(context, url, "020d5280876de23ee7e63514f262a536",
                "ijkSo", "zdd_ijk_0.8.8.zip", new SoDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String path) {
                        // State, version and path are all stored before any callback runs, so
                        // callbacks already see isSoReady true and the new getLibraryPath.
                        SpStorage.putBoolean("zdd_ijk_so_state", true);
                        SpStorage.putInt("zdd_ijk_version", 2);
                        SpStorage.putString("zdd_ijk_so_library_path", path);
                        // Cleared before the queue is drained, so a call arriving from here on
                        // starts a fresh download instead of queueing.
                        loading = false;
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        for (IjkLoadCallback other : takeWaiting()) {
                            other.onSuccess();
                        }

                    }

                    @Override
                    public void onFailure() {
                        loading = false;
                        if (callback != null) {
                            callback.onFailure();
                        }
                        for (IjkLoadCallback other : takeWaiting()) {
                            other.onFailure();
                        }
                    }
                });
    }

    /**
     * Copies and empties the queue under the same lock that downloadSo uses to add to it, so the
     * copy can be iterated without the lock and later callers form a new queue.
     */
    private static List<IjkLoadCallback> takeWaiting() {
        synchronized (IjkSoLoader.class) {
            List<IjkLoadCallback> taken = new ArrayList<>(waiting);
            waiting.clear();
            return taken;
        }
    }

    /**
     * Defaults to false, so it stays false until the first successful download and again after a
     * version bump clears it.
     */
    public static boolean isSoReady() {
        return SpStorage.getBoolean("zdd_ijk_so_state", false);
    }

    public static String getLibraryPath() {
        return SpStorage.getString("zdd_ijk_so_library_path", "");
    }

    /**
     * Deletes the file at the stored path, not a library load; an empty path skips deletion, and
     * any exception is printed and swallowed so the download still starts.
     */
    private static void loadLibrary() {
        try {
            String path = SpStorage.getString("zdd_ijk_so_library_path", "");
            if (!TextUtils.isEmpty(path)) {
                SoDownloader.deleteFile(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each downloadSo call with a non-null callback gets exactly one of these methods once its
     * download finishes.
     */
    public interface IjkLoadCallback {

        void onSuccess();

        void onFailure();
    }
}
