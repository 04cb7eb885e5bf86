/*
 * Drives the login screen. onCreate reads the bind flag and shapes the title, the submit button
 * and the WeChat row from it. onClick reads both fields on each tap and sends the matching
 * LoginRequester call. Successes go to Done, which toasts, may open the page that asked for login
 * and closes the screen; failures only toast the message.
 */
package com.pelraria.busniess.login.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.busniess.login.manager.LoginManager;
import com.pelraria.busniess.login.request.LoginRequester;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.yuezou.R;

/**
 * The login screen: phone number and SMS code, or WeChat. With {@link #EXTRA_BIND_MOBILE} it binds
 * the phone to the logged-in account instead. Extras "login_from" and "url": code 1 opens the url
 * once logged in.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /** Boolean extra: bind a phone to the logged-in account instead of logging in. */
    public static final String EXTRA_BIND_MOBILE = "bind_mobile";

    private EditText phoneView;
    private EditText codeView;
    private boolean bindMode;
    /**
     * One requester per screen, built in onCreate with this activity as its context.
     */
    private LoginRequester requester;

    /**
     * Passes no extras, so login_from and url are unset and Done opens no page.
     */
    public static void start(Context context) {
        LoginHelper.from(context).start(context, null);
    }

    public static void launch(Activity activity) {
        LoginHelper.from(activity).start(activity, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        requester = new LoginRequester(this);
        bindMode = getIntent().getBooleanExtra(EXTRA_BIND_MOBILE, false);
        phoneView = (EditText) findViewById(R.id.login_phone);
        codeView = (EditText) findViewById(R.id.login_code);
        ((TextView) findViewById(R.id.login_title)).setText(bindMode ? R.string.login_bind_title : R.string.login_title);
        ((TextView) findViewById(R.id.login_submit)).setText(bindMode ? R.string.login_bind : R.string.login_submit);
        // The WeChat button is hidden in bind mode, so only phone binding can run there.
        findViewById(R.id.login_wechat).setVisibility(bindMode ? View.GONE : View.VISIBLE);
        // All four buttons share onClick, which tells them apart by view id.
        for (int id : new int[]{R.id.login_back, R.id.login_send_code, R.id.login_submit, R.id.login_wechat}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Both fields are trimmed, so an input of only spaces counts as empty below.
        String phone = phoneView.getText().toString().trim();
        String code = codeView.getText().toString().trim();
        int id = view.getId();
        if (id == R.id.login_back) {
            finish();
        } else if (id == R.id.login_send_code) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(R.string.login_phone_empty);
                return;
            }
            // This request uses event 0, so no account is stored; its callback only toasts the
            // result.
            requester.sendSmsCode(phone, new LoginCallback() {
                @Override
                public void onSuccess(LoginInfo info) {
                    ToastUtils.show(R.string.login_code_sent);
                }

                @Override
                public void onFailure(int loginType, int errorCode, String message) {
                    ToastUtils.show(message);
                }
            });
        } else if (id == R.id.login_submit) {
            // Both phone and code are needed; if either is empty, no request is sent.
            if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
                ToastUtils.show(R.string.login_code_empty);
            } else if (bindMode) {
                // On success LoginRequester stores the account and announces event 18 before Done
                // runs.
                requester.bindMobile(phone, code, new Done(R.string.login_bind_done));
            } else {
                requester.phoneLogin(phone, code, new Done(R.string.login_done));
            }
        } else if (id == R.id.login_wechat) {
            // Only success is overridden here. A missing WeChat reaches the default onFailure,
            // which does nothing beyond the toast LoginManager already showed.
            LoginManager.getInstance().login(new LoginCallback() {
                @Override
                public void onSuccess(LoginInfo wechat) {
                    // The WeChat result is sent on; it is bound to the account when logged in, or
                    // used to log in otherwise.
                    requester.submit(wechat, new Done(R.string.login_done));
                }
            });
        }
    }

    /** Closes the screen once logged in (or bound), opening the page that asked for it. */
    private class Done implements LoginCallback {

        private final int doneText;

        Done(int doneText) {
            this.doneText = doneText;
        }

        @Override
        public void onSuccess(LoginInfo info) {
            ToastUtils.show(doneText);
            // The page opens only for login_from 1 with a non-empty url; otherwise the screen just
            // closes.
            String url = getIntent().getStringExtra("url");
            if (getIntent().getIntExtra("login_from", 0) == 1 && !TextUtils.isEmpty(url)) {
                H5Navigator.startH5(LoginActivity.this, url);
            }
            finish();
        }

        @Override
        public void onFailure(int loginType, int errorCode, String message) {
            // The screen stays open, so the user can correct the input and submit again.
            ToastUtils.show(message);
        }
    }
}
