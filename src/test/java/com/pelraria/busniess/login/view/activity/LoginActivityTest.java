/*
 * Walks one device from visitor login to phone login with a texted code, watching AppObservable
 * events and the in-process backend. LoginManager.init first gives the device a visitor account.
 * LoginActivity then sends a code to the phone; the server stores it, and the test reads it from
 * there. A wrong code must leave the account a visitor; the right code must log in, emit one event
 * and open the page that asked for login.
 */
package com.pelraria.busniess.login.view.activity;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.login.manager.LoginManager;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void visitorThenPhoneLoginWithTheTextedCode() {
        TestSupport.bootstrap();
        // CopyOnWriteArrayList lets events be added while the test thread reads and clears the
        // list.
        final List<Integer> events = new CopyOnWriteArrayList<>();
        Observer observer = (o, arg) -> events.add(((AppEvent) arg).getType());
        AppObservable.getInstance().addObserver(observer);
        AccountChecker account = AccountChecker.getInstance(RuntimeEnvironment.getApplication());

        // At start the device gets a visitor account.
        LoginManager.init();
        waitFor(account::isGuest);
        // Event type 2 is sent when the visitor account is set up.
        assertTrue(events.contains(2));

        // A page asked for login (code 1 with its url): phone and the code texted to it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("login_from", 1).putExtra("url", "http://127.0.0.1/h5/home.html");
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText("13800138000");
        activity.findViewById(R.id.login_send_code).performClick();
        // The code is sent asynchronously, so the test waits until the server has stored one for
        // the phone.
        waitFor(() -> BackendServer.STORE.smsCode("13800138000") != null);
        String code = BackendServer.STORE.smsCode("13800138000");

        ((EditText) activity.findViewById(R.id.login_code)).setText(code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.login_submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(account.isGuest());

        // Clearing here leaves only the events caused by the successful login.
        events.clear();
        ((EditText) activity.findViewById(R.id.login_code)).setText(code);
        activity.findViewById(R.id.login_submit).performClick();
        waitFor(activity::isFinishing);
        assertEquals("13800138000", account.getPhone());
        assertFalse(account.isGuest());
        // The default nickname ends with the phone's last four digits, 8000.
        assertEquals("用户8000", account.getNickname());
        assertEquals(account.getLoginInfo().getToken(),
                BackendServer.STORE.findAccount(a -> "13800138000".equals(a.mobile)).token);
        // The successful login sends exactly one event, type 2.
        assertEquals("[2]", events.toString());
        // After login the activity starts a page with the url it was given.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/h5/home.html", page.getStringExtra("url"));
        // AppObservable is a singleton, so the observer is removed so it does not outlive this
        // test.
        AppObservable.getInstance().deleteObserver(observer);
    }
}
