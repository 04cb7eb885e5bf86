/*
 * Tests JsBridgeApi, the native methods an H5 page calls, without any WebView. Sync methods are
 * called directly and their returned JSON is checked, while async methods receive an Answers
 * callback that records results, failures and completions in order. The first test sets up a
 * login, a stored city and a Wi-Fi network, then reads the page info and checks the per-account
 * cache across an account switch. The second covers navigation, account takeover, steps, dialogs,
 * downloads, screen logs, toasts and the clipboard, checking started activities, AppObservable
 * events, toasts and the test server's store.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handlers;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.shadow.branch.MediationBootstrap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.v5kf.client.ui.ClientChatActivity;
import com.pelraria.yuezou.R;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.lib.common.utils.JsonUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.testing.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeApiTest {

    /** What the page's callback got, in order ("done" for an answer without a value). */
    private static final class Answers implements JsCallback<Object> {
        /**
         * Copy-on-write, so waitFor can poll this list while bridge callbacks append to it.
         */
        final List<Object> values = new CopyOnWriteArrayList<>();

        @Override
        public void onResult(Object value) {
            values.add(value);
        }

        @Override
        public void onFailure(String message) {
            // A failure is stored as its message string, so last() for a refused call is that
            // text, as with the host check near the end.
            values.add(message);
        }

        @Override
        public void onComplete() {
            values.add("done");
        }

        Object last() {
            // Returns null rather than throwing when nothing has arrived yet, so the waitFor
            // predicates that use instanceof simply stay false.
            return values.isEmpty() ? null : values.get(values.size() - 1);
        }
    }

    private static JSONObject args(String params) throws Exception {
        return new JSONObject().put("params", new JSONObject(params));
    }

    private static void login(Activity activity, String json) {
        // Sets the current account directly from JSON, bypassing any server login; a second call
        // replaces the first account.
        AccountChecker.getInstance(activity).setLoginInfo(JsonUtils.fromJson(json, LoginInfo.class));
    }

    @Test
    public void syncCallsAnswerFromTheAppState() throws Exception {
        TestSupport.bootstrap();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        login(activity, "{\"token\":\"t1\",\"accid\":\"1001\",\"nickname\":\"小明\",\"usertype\":\"2\",\"invitecode\":\"YZ1001\"}");
        SpStorage.putString("last_location_city", "杭州");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected network of type TYPE_WIFI is what makes getNetworkStatusSync report "wifi".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        JsBridgeApi api = new JsBridgeApi(activity);

        JSONObject info = api.getInfoSync(new JSONObject());
        assertEquals("小明", info.getString("nick"));
        assertEquals("1", info.getString("isLogin"));
        assertEquals(false, info.getBoolean("istourists"));
        assertEquals("YZ1001", info.getString("inviteCode"));
        assertEquals("杭州", info.getString("city"));
        // Compared against WalkManager's own count rather than a fixed number, since the value
        // depends on the pedometer state.
        assertEquals(WalkManager.getInstance().getStepCount(), info.getInt("step"));
        assertEquals(ScreenUtils.getStatusBarHeight(activity), api.getBarHeightSync(new JSONObject()).getInt("height"));
        assertEquals("wifi", api.getNetworkStatusSync(new JSONObject()).getString("status"));

        // The page's cache is kept per account unless the page opts out with bindAccid.
        api.setCacheSync(args("{\"key\":\"draw\",\"value\":\"3\",\"bindAccid\":\"\"}"));
        api.setCacheSync(args("{\"key\":\"tip\",\"value\":\"seen\",\"bindAccid\":\"0\"}"));
        assertEquals("3", api.getCacheSync(args("{\"key\":\"draw\",\"bindAccid\":\"\"}")).getString("result"));
        login(activity, "{\"token\":\"t2\",\"accid\":\"1002\",\"nickname\":\"小红\"}");
        assertEquals("", api.getCacheSync(args("{\"key\":\"draw\",\"bindAccid\":\"\"}")).getString("result"));
        assertEquals("seen", api.getCacheSync(args("{\"key\":\"tip\",\"bindAccid\":\"0\"}")).getString("result"));
    }

    @Test
    public void asyncCallsAnswerTheirPageOnePerGroup() throws Exception {
        TestSupport.bootstrap();
        Application app = RuntimeEnvironment.getApplication();
        MediationBootstrap.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JsBridgeApi api = new JsBridgeApi(activity);
        Answers answers = new Answers();
        List<Integer> events = new CopyOnWriteArrayList<>();
        // Records the type of every AppEvent posted, so that the takeover can be checked by its
        // number 12 later.
        AppObservable.getInstance().addObserver((o, arg) -> events.add(((AppEvent) arg).getType()));

        // Navigation: an app tab, and customer service.
        api.changeToAppPageAsync(args("{\"type\":1}"), answers);
        // Type 1 opens the app with the walk page requested through the "to_switch_page" extra,
        // and type 8 opens ClientChatActivity.
        assertEquals("switch_page_walk", shadowOf(activity).getNextStartedActivity().getStringExtra("to_switch_page"));
        api.changeToAppPageAsync(args("{\"type\":8}"), answers);
        assertEquals(ClientChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Account: the login screen; an account the page logged in with is taken over (event 12);
        // WeChat is not installed here, so its authorisation is refused and not answered.
        api.goToViewLoginSync(new JSONObject());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The store must know the account's token before the app takes it over.
        BackendServer.STORE.addAccount("tok-page", "9001", "页面用户");
        String reply = new JSONObject().put("code", "0").put("data", new JSONObject()
                .put("token", "tok-page").put("accid", "9001").put("nickname", "页面用户")).toString();
        // The "userinfos" value is a JSON string rather than a nested object, shaped like a server
        // reply with code "0" and a data object.
        api.setUserInfoAsync(new JSONObject().put("params", new JSONObject().put("type", 1).put("userinfos", reply)), answers);
        assertEquals("页面用户", AccountChecker.getInstance(app).getNickname());
        assertTrue(events.contains(12));
        // Completion without a value is recorded as "done".
        assertEquals("done", answers.last());
        api.wxAuthorizeAsync(args("{}"), answers);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // The list still holds only that "done" entry, which shows the refused authorisation
        // called back nothing.
        assertEquals(1, answers.values.size());

        // Steps: today's pedometer info from the step server.
        api.getPedometerInfoAsync(args("{}"), answers);
        // The step data comes from the server asynchronously, so the test waits for the second
        // entry.
        waitFor(() -> answers.values.size() == 2);
        assertEquals(0, ((JSONObject) answers.last()).getJSONObject("data").getInt("and_step"));

        // Dialogs: the calendar reminder, closed.
        api.openDialogAsync(args("{\"type\":\"2\"}"), answers);
        ShadowDialog.getLatestDialog().findViewById(R.id.in).performClick();
        // The dialog answers with an empty string rather than the "done" marker.
        assertEquals("", answers.last());

        // Downloads: an app downloaded with its progress, then handed to the installer.
        answers.values.clear();
        api.downloadAppV2Async(args("{\"url\":\"" + TestSupport.server() + "/assets/h5_demo_game.apk\","
                + "\"package_name\":\"com.example.game\"}"), answers);
        // Status "2" marks the final answer, and the answer just before it must carry progress 100
        // under the key "progerss".
        waitFor(() -> answers.last() instanceof JSONObject && "2".equals(((JSONObject) answers.last()).optString("status")));
        assertEquals(100, ((JSONObject) answers.values.get(answers.values.size() - 2)).getInt("progerss"));
        // The install is started from the activity as an intent with the package-archive type.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Another host is not downloaded from, and a file outside the app's own files not installed.
        api.downloadAppV2Async(args("{\"url\":\"http://apps.example.com/game.apk\",\"package_name\":\"com.example.game\"}"), answers);
        // A host other than the test server is answered at once with status "5", so no wait is
        // needed.
        assertEquals("5", ((JSONObject) answers.last()).getString("status"));
        File outside = new File(activity.getCacheDir(), "game.apk");
        // createNewFile must succeed, so that the refusal comes from where the file lies and not
        // from its absence.
        assertTrue(outside.createNewFile());
        api.installAppV2Async(args("{\"apkPath\":\"" + outside.getPath() + "\"}"), answers);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Logs: the news shown on screen go to the page's log url; other hosts are refused.
        api.uploadNewsIntoScreenLogAsync(new JSONObject().put("params", new JSONObject()
                .put("url", TestSupport.server() + "/news/screen_log")
                .put("show", new JSONArray("[{\"id\":\"n1\"},{\"id\":\"n2\"}]"))), answers);
        waitFor(() -> answers.last() instanceof JSONObject && ((JSONObject) answers.last()).has("result"));
        // The server's reply arrives as a string under "result" and is parsed again here; a count
        // of 2 matches the two ids sent, as do the two log entries in the store.
        assertEquals(2, new JSONObject(((JSONObject) answers.last()).getString("result")).getJSONObject("data").getInt("count"));
        assertEquals(2, BackendServer.STORE.newsScreenLogs.size());
        api.uploadNewsIntoScreenLogAsync(args("{\"url\":\"http://news.example.com/log\"}"), answers);
        // The refusal reaches the page through onFailure as this message.
        assertEquals("接口host不在白名单内", answers.last());

        // Misc: a toast, and a copy to the clipboard.
        api.toastAsync(args("{\"msg\":\"任务完成\"}"), answers);
        assertEquals("任务完成", ShadowToast.getTextOfLatestToast());
        api.copyAsync(args("{\"text\":\"YZ9001\",\"msg\":\"已复制\"}"), answers);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying puts the text on the system clipboard and shows the given message as a toast.
        assertEquals("YZ9001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
    }
}
