/*
 * Calls AdJsBridge's asynchronous ad methods the way an H5 page would, passing JSON arguments
 * under "params" and a JsCallback that keeps each answer's "code". A reward video is played to its
 * end and closed, and then two reward dialogs are opened and answered. The codes collected are
 * checked in call order.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handlers;

import static com.pelraria.testing.TestSupport.findText;
import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.shadow.branch.MediationBootstrap;
import android.webkit.WebView;

import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialog;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AdJsBridgeTest {

    /**
     * A copy-on-write list lets waitFor poll the size while callbacks append to it.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final JsCallback<Object> page = new JsCallback<Object>() {
        @Override
        public void onResult(Object value) {
            // optInt returns 0 when "code" is absent, so a missing code is recorded the same as 0.
            codes.add(((JSONObject) value).optInt("code"));
        }
    };

    /**
     * Wraps page parameters as the bridge reads them; for example, args("{\"gold\":50}") gives
     * {"params":{"gold":50}}.
     */
    private static JSONObject args(String params) throws Exception {
        return new JSONObject().put("params", new JSONObject(params));
    }

    @Test
    public void aRewardVideoAndARewardDialogAnswerWithTheirCodes() throws Exception {
        TestSupport.bootstrap();
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        AdJsBridge bridge = new AdJsBridge(activity, new WebView(activity));

        // The video watched to its end: code 0.
        bridge.videoAsync(args("{\"position\":\"h5task\"}"), page);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Advances the main looper 16 seconds so the video has played through before its close
        // button is looked up by its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭").performClick();
        // Closing the finished video must produce exactly one answer, and that answer is code 0.
        waitFor(() -> codes.size() == 1);
        assertEquals(0, (int) codes.get(0));

        // The reward dialog: confirmed gives 0, closed gives 1.
        bridge.dialogAsync(args("{\"position\":\"h5gold\",\"gold\":50,\"total_coin\":1200,\"total\":0.12}"), page);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog && ShadowDialog.getLatestDialog().isShowing());
        // The first dialog is kept so that the next wait can tell the second dialog apart from it.
        Dialog first = ShadowDialog.getLatestDialog();
        first.findViewById(R.id.ee).performClick();
        // The second call sends only the gold amount, with no totals.
        bridge.dialogAsync(args("{\"position\":\"h5gold\",\"gold\":50}"), page);
        waitFor(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.d8).performClick();
        // Three answers arrive in call order: the video's code, then one code for each dialog
        // click.
        assertEquals("[0, 0, 1]", codes.toString());
    }
}
