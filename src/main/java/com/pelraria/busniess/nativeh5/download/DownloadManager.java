package com.pelraria.busniess.nativeh5.download;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.pelraria.business.AppContext;
import com.pelraria.business.utils.ConnectivityUtils;
import com.pelraria.busniess.nativeh5.model.DownloadRequest;
import com.pelraria.lib.common.utils.BackgroundExecutor;
import com.pelraria.lib.common.utils.MainHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * App downloads asked for by pages: the APK is fetched into the app's external files "apk"
 * directory as {@code <package>.apk} and handed to the system installer when it is complete.
 */
public class DownloadManager {

    /** Status of a package as queryStatus reports it. */
    public static final String STATUS_NONE = "0";
    public static final String STATUS_DOWNLOADING = "1";
    public static final String STATUS_DOWNLOADED = "2";
    public static final String STATUS_INSTALLED = "3";

    private static final DownloadManager INSTANCE = new DownloadManager();

    private final OkHttpClient client = new OkHttpClient();
    /** Packages being downloaded now. */
    private final Set<String> downloading = ConcurrentHashMap.newKeySet();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The status of each package (a prefix of an installed package counts as installed):
     * {"<package>": "0" none | "1" downloading | "2" downloaded | "3" installed}.
     */
    public JSONObject queryStatus(List<String> packages) throws JSONException {
        Context context = AppContext.getContext();
        List<PackageInfo> installed = context.getPackageManager().getInstalledPackages(0);
        JSONObject result = new JSONObject();
        for (String pkg : packages) {
            String status = STATUS_NONE;
            if (downloading.contains(pkg)) {
                status = STATUS_DOWNLOADING;
            } else if (apkFile(pkg).exists()) {
                status = STATUS_DOWNLOADED;
            }
            for (PackageInfo info : installed) {
                if (!TextUtils.isEmpty(pkg) && info.packageName.startsWith(pkg)) {
                    status = STATUS_INSTALLED;
                }
            }
            result.put(pkg, status);
        }
        return result;
    }

    /**
     * Downloads the request's APK (unless it is being downloaded already) and installs it when
     * done. A failed download leaves no file behind.
     */
    public void startDownload(final Activity activity, final DownloadRequest request) {
        final String pkg = request.getPackageName() == null ? "" : request.getPackageName();
        if (TextUtils.isEmpty(request.getUrl()) || pkg.contains(File.separator)
                || !downloading.add(pkg)) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final File apk = apkFile(pkg);
                File part = new File(apk.getPath() + ".part");
                boolean done = false;
                try (Response response = client.newCall(new Request.Builder().url(request.getUrl()).build()).execute()) {
                    if (response.isSuccessful()) {
                        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        }
                        done = part.renameTo(apk);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    part.delete();
                    downloading.remove(pkg);
                }
                if (done) {
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(activity, apk.getPath(), pkg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the system installer for a downloaded APK; a missing file, or one outside the app's own
     * files where its downloads are kept, is ignored.
     */
    public void install(Activity activity, String path, String pkg) {
        if (TextUtils.isEmpty(path) || !new File(path).exists() || !isOwnFile(activity, new File(path))) {
            return;
        }
        ConnectivityUtils.installApk(activity, new File(path), activity.getPackageName());
    }

    /** Whether the file lies in the app's own files (external or internal). */
    private static boolean isOwnFile(Context context, File file) {
        try {
            String path = file.getCanonicalPath();
            for (File dir : new File[]{context.getExternalFilesDir(null), context.getFilesDir()}) {
                if (dir != null && path.startsWith(dir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    private static File apkFile(String pkg) {
        File dir = AppContext.getContext().getExternalFilesDir("apk");
        dir.mkdirs();
        return new File(dir, pkg + ".apk");
    }
}
