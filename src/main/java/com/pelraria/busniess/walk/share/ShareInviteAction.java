/*
 * Handles a JS bridge request to share an image sent as base64 content. The constructor reads
 * content, type and other values from the message. share() checks the type and the network,
 * decodes the bitmap, asks for storage write permission, then writes a JPEG to external storage on
 * a background thread. Back on the main thread, type 0 shares the image to WeChat and type 1 only
 * opens WeChat. Each path through share() reports to JsCallback, with code 0 after a successful
 * save and share and 1 otherwise. saveBitmap and getPicFile must agree on the "bdd_invite_code"
 * folder and picFileName, because the share points at the written file.
 */
package com.pelraria.busniess.walk.share;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.permission.PermissionCallback;
import com.pelraria.business.permission.PermissionManager;
import com.pelraria.business.share.ShareChannel;
import com.pelraria.business.share.ShareData;
import com.pelraria.business.utils.wechat.NetworkStatusChecker;
import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.lib.common.utils.BackgroundExecutor;
import com.pelraria.lib.common.utils.BitmapUtils;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInviteAction {
    private int shareType;
    private JsCallback callback;
    private String content;
    private String actId;
    private int wxType;
    private String callbackName;
    private String emptyParam;
    private String from;
    /**
     * saveBitmap uses this name to write the image, and getPicFile uses it to find the image again
     * for ShareData.
     */
    private String picFileName = "bdd_share_step_pic.jpg";
    private Activity activity;

    /**
     * If "params" is missing, get throws, and the fields after it keep their defaults: shareType 0
     * and null content. share() then checks the network for type 0 and fails with code 1 because
     * no bitmap can be built.
     */
    public ShareInviteAction(JSONObject msgdata, Activity activity, JsCallback callback) {
        this.callback = callback;
        this.activity = activity;
        try {
            callbackName = msgdata.optString("callback");
            JSONObject params = (JSONObject) msgdata.get("params");
            content = params.optString("content");
            actId = params.optString("actid");
            from = params.optString("from");
            emptyParam = params.optString("");
            // -1 is passed as the fallback, which lies outside the accepted types 0 and 1.
            shareType = StringUtils.parseInt(params.optString("type"), -1);
            wxType = params.optInt("wx_type");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The steps are cheapest first. Type, network and storage are checked, and the bitmap is
     * decoded, before permission is requested, so bad input never triggers a prompt.
     */
    public void share() {
        if (!isShareTypeAvailable(shareType)) {
            sendResult(1);
            return;
        }
        // A null bitmap means the content was empty or did not decode, and the request fails with
        // a toast.
        final Bitmap bitmap = buildBitmap();
        if (bitmap == null) {
            sendResult(1);
            ToastUtils.showResource(R.string.p1);
            return;
        }
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        PermissionManager.getInstance().requestPermissions(activity, permissions, new PermissionCallback() {
            @Override
            public void onGranted() {
                // The save runs on a background thread. Its callbacks are posted back to the main
                // thread, where sharing and toasts happen.
                saveBitmapAsync(bitmap, activity, "bdd_invite_code", picFileName, new ShareCallback() {
                    @Override
                    public void onSuccess() {
                        // Success is reported right after the share starts or WeChat opens, not
                        // after the user completes the share.
                        shareBitmap(bitmap);
                        sendResult(0);
                    }

                    @Override
                    public void onFailure() {
                        sendResult(1);
                        ToastUtils.showResource(R.string.p1);
                    }
                });

            }

            @Override
            public void onDenied() {
                sendResult(1);
            }
        });
    }

    private void shareBitmap(Bitmap bitmap) {
        switch (shareType) {
            case 0:
                ShareChannel weChatShare = new ShareChannel();
                ShareData shareData = buildShareParams(bitmap);
                shareData.setImageMode(true);
                weChatShare.share(activity, shareData, "weChat");
                break;
            case 1:
                H5Navigator.openWeChat(activity);
                break;
            default:
                break;
        }
    }

    /**
     * With a null callback the result is dropped. Only the code is sent, and callbackName is not
     * used here.
     */
    private void sendResult(int code) {
        if (callback == null) {
            return;
        }
        JSONObject jsonMsg = new JSONObject();
        try {
            jsonMsg.put("code", code);
            callback.onResult(jsonMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * This must build the same path that saveBitmap writes to, which is the external storage root,
     * then "bdd_invite_code", then picFileName.
     */
    private File getPicFile() {
        File pictureFolder = new File(Environment.getExternalStorageDirectory(), "bdd_invite_code");
        return new File(pictureFolder, picFileName);

    }

    private ShareData buildShareParams(Bitmap bitmap) {
        File file = getPicFile();
        ShareData shareData = new ShareData();
        shareData.setImageFile(file);
        shareData.setBitmap(bitmap);
        shareData.setShareType(2);
        return shareData;
    }


    /**
     * Only types 0 and 1 can pass, and only with a network. Mounted external storage is also
     * required because the image is written there. An unknown type or unmounted storage fails
     * without a toast.
     */
    private boolean isShareTypeAvailable(int shareType) {
        boolean result = false;
        switch (shareType) {
            case 0:
            case 1:
                if (NetworkStatusChecker.getInstance(activity).isAvailable()) {
                    result = true;
                } else {
                    ToastUtils.showResource(R.string.ko);
                }
                break;
            default:
                break;
        }
        return result && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public Bitmap buildBitmap() {

        Bitmap result = null;

        // A null or empty content passes through stripBase64Prefix unchanged, so this method
        // returns null.
        String byte64 = stripBase64Prefix(content);
        if (!TextUtils.isEmpty(byte64)) {
            result = BitmapUtils.decodeBase64(byte64);
        }
        return result;
    }

    /**
     * Two input forms are handled. For "data:image/png;base64,AAAA", indexOf finds "base64," and
     * adding its 7 characters leaves "AAAA". A plain base64 string is returned as is.
     */
    private String stripBase64Prefix(String byte64) {
        String targetContent = byte64;
        //此处可能会有两种情况吧（一种以 "data:image/png;base64," 开头，一种是纯base64字符串）
        if (!TextUtils.isEmpty(byte64)) {
            if (byte64.contains("base64,")) {
                targetContent = byte64.substring(byte64.indexOf("base64,") + 7);
            }
        }
        return targetContent;
    }

    private void saveBitmapAsync(final Bitmap bitmap, final Context context, final String dir, final String name, final ShareCallback callback) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveBitmap(bitmap, context, dir, name, callback);
            }
        });
    }


    /**
     * The bitmap is compressed to a JPEG at quality 100 in memory before any file is opened. mkdir
     * creates only one folder level, and if it fails, FileOutputStream throws and onFailure is
     * posted.
     */
    private void saveBitmap(Bitmap mbitmap, Context context, String inviteCode, String pic, ShareCallback callback) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mbitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        //文件夹路径
        File mDirFile = new File(Environment.getExternalStorageDirectory(), inviteCode);
        if (!mDirFile.exists()) {
            mDirFile.mkdir();
        }

        File fileName = new File(mDirFile, pic);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(fileName);
            fos.write(baos.toByteArray());
            if (callback != null) {
                // The callback is posted to the main handler because it shares the image, shows
                // toasts and calls back to the page.
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                MainHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure();
                    }
                });
            }
        } finally {
            // The stream is closed whether or not the write succeeded. A failure while closing is
            // only printed and does not change which callback was posted.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reports the result of saving the image, and saveBitmap always delivers it on the main
     * thread.
     */
    public interface ShareCallback {
        void onSuccess();

        void onFailure();
    }
}
