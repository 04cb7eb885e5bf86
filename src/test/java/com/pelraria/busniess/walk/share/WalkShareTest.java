/*
 * Drives the share actions that H5 pages call and checks what reaches WeChat. A page's picture is
 * refused while storage permission is denied. Once the permission is granted, the picture is saved
 * to external storage and sent to a chat, with each result code handed back through a JsCallback.
 * A web page is then shared to Moments, and last, dialog styles set at the server are fetched.
 * Each WeChat request is read from the next activity the app started.
 */
package com.pelraria.busniess.walk.share;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;

import com.pelraria.business.permission.PermissionManager;
import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.pelraria.busniess.walk.WalkTests;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WalkShareTest {

    @Test
    public void h5SharesReachWeChatAndTheDialogStylesAreKept() throws Exception {
        WalkTests.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 40 by 40 PNG, Base64 encoded without line breaks into a data URL, is the picture the
        // page hands over in content.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String picture = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        // The callback fires later, so its answer goes into a one-element array the test can read
        // and reset.
        JSONObject[] answer = new JSONObject[1];
        JsCallback<JSONObject> toPage = new JsCallback<JSONObject>() {
            @Override
            public void onResult(JSONObject value) {
                answer[0] = value;
            }
        };

        // The picture is saved to external storage, which must report itself as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage permission denied, H5 hears code 1.
        new ShareInviteAction(new JSONObject().put("params", new JSONObject().put("content", picture).put("type", "0")),
                activity, toPage).share();
        // The share asks for storage permission. That request is taken from the shadow activity
        // and answered as denied through PermissionManager, as the system's result would be.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        PermissionManager.getInstance().onRequestPermissionsResult(activity, request.requestCode,
                request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1, answer[0].getInt("code"));
        // Cleared so the wait below sees only the second share's answer.
        answer[0] = null;

        shadowOf(WalkTests.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The step picture H5 draws is saved and sent to a WeChat chat; H5 hears code 0.
        new ShareInviteAction(new JSONObject().put("params", new JSONObject().put("content", picture).put("type", "0")),
                activity, toPage).share();
        waitFor(() -> answer[0] != null);
        assertEquals(0, answer[0].getInt("code"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "bdd_invite_code/bdd_share_step_pic.jpg").isFile());
        // Type "0" goes to a chat, which is scene 0 in the request. Type 2 below goes to Moments,
        // scene 1.
        Bundle image = nextWeChatRequest();
        assertNotNull(image.getByteArray("_wximageobject_imageData"));
        assertEquals(0, image.getInt("_wxapi_sendmessagetowx_req_scene"));

        // An H5 page shared to Moments, with the app's thumbnail when the page gives none.
        new ShareImageHelper().start(activity, new JSONObject().put("params", new JSONObject()
                .put("title", "我今天走了8000步").put("des", "一起来走路").put("url", "https://example.com/walk")
                .put("type", 2)));
        Bundle page = nextWeChatRequest();
        assertEquals("https://example.com/walk", page.getString("_wxwebpageobject_webpageUrl"));
        assertEquals("我今天走了8000步", page.getString("_wxobject_title"));
        assertEquals(1, page.getInt("_wxapi_sendmessagetowx_req_scene"));

        // The style is put in the server store before fetchStyles, which reads it asynchronously,
        // hence the wait.
        BackendServer.STORE.walk.dialogStyles.put("diaStyle", 3);
        DialogStyleManager.fetchStyles();
        waitFor(() -> DialogStyleManager.getGoldDiaStyle() == 3);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call consumes one request. A
     * null result means nothing was started.
     */
    private static Bundle nextWeChatRequest() {
        Intent intent = shadowOf(WalkTests.app()).getNextStartedActivity();
        assertNotNull(intent);
        return intent.getExtras();
    }
}
