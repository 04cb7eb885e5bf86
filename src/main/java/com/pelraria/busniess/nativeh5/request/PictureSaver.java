/*
 * Takes a base64 picture from a page, saves it as a .jpg in the app's external pictures folder,
 * asks the media scanner to index it, and answers the page. The constructor only stores the
 * activity, args and callback; save does all the work.
 */
package com.pelraria.busniess.nativeh5.request;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves a picture a page hands over (params {content}: base64, optionally with a
 * "data:image/...;base64," prefix) into the app's pictures folder and has the media scanner index
 * it. The page gets {code: 0, path} or {code: 1}.
 */
public class PictureSaver {

    private final Activity activity;
    private final JSONObject args;
    private final JsCallback callback;

    public PictureSaver(Activity activity, JSONObject args, JsCallback callback) {
        this.activity = activity;
        this.args = args;
        this.callback = callback;
    }

    public void save() {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = args.optJSONObject("params");
            String content = params == null ? "" : params.optString("content");
            // A data-URL prefix is cut only when the text starts with "data:" and has a comma. For
            // example, "data:image/png;base64,AAAA" becomes "AAAA"; plain base64 is left as it is.
            int comma = content.indexOf(',');
            if (content.startsWith("data:") && comma > 0) {
                content = content.substring(comma + 1);
            }
            // Empty content gives no bytes, so the result is code 1 and nothing is written.
            // Malformed base64 makes decode throw, and the catch also turns that into code 1.
            byte[] bytes = TextUtils.isEmpty(content) ? new byte[0] : Base64.decode(content, Base64.DEFAULT);
            if (bytes.length == 0) {
                result.put("code", 1);
            } else {
                File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                // The name always ends in .jpg, whatever image type the data prefix named.
                File file = new File(dir, "yuezou_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(bytes);
                }
                MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);
                result.put("code", 0).put("path", file.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                result.put("code", 1);
            } catch (Exception ignored) {
                // a put of an int cannot fail
            }
        }
        // The callback runs once on every path, including after an exception.
        callback.complete(result);
    }
}
