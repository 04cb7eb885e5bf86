package com.pelraria.busniess.walk.manager;

import com.pelraria.business.update.util.UpdateFileUtils;

import java.io.File;

/**
 * Finds an APK already downloaded from a url (in the app's download directory, see
 * {@link UpdateFileUtils}).
 */
public class ApkPathResolver {

    private static ApkPathResolver instance;

    public static synchronized ApkPathResolver getInstance() {
        if (instance == null) {
            instance = new ApkPathResolver();
        }
        return instance;
    }

    /** The local path of the url's APK, or "" when it has not been downloaded. */
    public String resolvePath(String url) {
        try {
            File file = new File(UpdateFileUtils.getApkFilePath(url));
            return file.isFile() ? file.getAbsolutePath() : "";
        } catch (Exception e) {
            return "";
        }
    }
}
