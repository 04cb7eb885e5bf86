package com.pelraria.business.update.util;

import android.net.Uri;

import com.pelraria.business.AppContext;

import java.io.File;

/**
 * Where a downloaded update APK lives: the app's external files "apk" directory.
 */
public class UpdateFileUtils {

    /**
     * Maps an APK download url (or a bare file name) to its local file path, named by the url's
     * last path segment.
     */
    public static String getApkFilePath(String apkUrl) {
        String name = Uri.parse(apkUrl).getLastPathSegment();
        File dir = AppContext.getContext().getExternalFilesDir("apk");
        return new File(dir, name).getAbsolutePath();
    }
}
