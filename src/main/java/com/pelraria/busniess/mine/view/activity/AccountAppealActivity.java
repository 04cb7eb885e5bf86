/*
 * Collects a free-text account appeal and sends it in two network steps. Typing updates a counter
 * of trimmed characters and turns the submit button on or off. A submit click that passes
 * ClickUtils is checked for empty or over-long trimmed text, then queries the user-status endpoint
 * with only the login token. Only a reply with code "0" and data.state 1 opens a confirmation
 * dialog; confirming posts the trimmed text to the appeal endpoint, which ends in a result dialog
 * or a toast. Both requests share one lazily created loading dialog, and every callback path
 * dismisses it.
 */
package com.pelraria.busniess.mine.view.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogHelper;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.StatusBarUtils;
import com.pelraria.yuezou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountAppealActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout contentLayout;
    private ScrollView scrollView;
    private TitleBar titleBar;
    private TextView countView;
    private TextView limitView;
    private TextView submitView;
    private EditText inputView;
    /**
     * Upper bound on the trimmed length, shown as the "/250" label and enforced only at submit
     * time in validateAndSubmit; the text watcher counts but never truncates.
     */
    private final int maxLength = 250;

    /**
     * Created by the first showLoading call and reused by both requests.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a1);
        initViews();
        StatusBarUtils.setStatusBar(this, false);
    }

    private void initViews() {
        contentLayout = findViewById(R.id.og);
        scrollView = findViewById(R.id.wy);
        titleBar = findViewById(R.id.xs);
        titleBar.setTitelText(getString(R.string.aq));
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        countView = findViewById(R.id.a1h);
        limitView = findViewById(R.id.a0y);
        submitView = findViewById(R.id.yu);
        inputView = findViewById(R.id.ez);
        countView.setText("0");
        limitView.setText("/" + maxLength);
        // Starts disabled to match the empty input; the text watcher enables it once the trimmed
        // text has at least one character.
        submitView.setEnabled(false);
        submitView.setOnClickListener(this);
        initListeners();
    }

    private void initListeners() {
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Measures the whole trimmed field rather than the change arguments, so "   "
                // counts 0 and keeps submit disabled, while " ab " counts 2.
                int length = inputView.getText().toString().trim().length();
                if (length > 0) {
                    submitView.setBackgroundResource(R.drawable.b_);
                    submitView.setTextColor(ResourceUtils.getColor(R.color.lb));
                    countView.setText("" + length);
                    submitView.setEnabled(true);
                } else {
                    submitView.setBackgroundResource(R.drawable.bn);
                    submitView.setTextColor(ResourceUtils.getColor(R.color.ab));
                    countView.setText("0");
                    submitView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Let the input scroll itself while it has content to scroll, otherwise hand the touch to the parent
        inputView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the field can scroll either way, the parent chain is asked not to
                // intercept, so a drag scrolls the text. On ACTION_UP the request is released so
                // later gestures can reach the outer scroll view again. Masking with ACTION_MASK
                // drops the pointer-index bits before the comparison.
                if (inputView.canScrollVertically(1) || inputView.canScrollVertically(-1)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                } else {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event unconsumed, so the EditText still handles it
                // for cursor placement, selection and its own scrolling.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isValidClick()) {
            return;
        }
        if (v.getId() == R.id.yu) {
            validateAndSubmit();
            // Tracked after validateAndSubmit returns, so the click is recorded even when
            // validation only shows a toast.
            EventTracker.track("2600001", "entry", "", "", "", "click");
        }
    }

    private void validateAndSubmit() {
        int length = inputView.getText().toString().trim().length();
        // The button is disabled while the trimmed length is 0, so this is a second guard for the
        // same rule.
        if (length <= 0) {
            ToastUtils.show(R.string.au);
            return;
        }
        // For example, 251 trimmed characters show the av toast and send nothing; exactly 250
        // passes.
        if (length > maxLength) {
            ToastUtils.show(R.string.av);
            return;
        }
        submitAppeal();
    }

    private void submitAppeal() {
        showLoading();
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLoginToken());
        HttpClient.request(ApiUrls.userStatusUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so the loading dialog is gone whichever branch
                // follows, including the confirmation dialog.
                dismissLoading();
                String msg = null;
                boolean isSuccess = false;
                boolean isNeedAppeal = false;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("message");
                    if ("0".equals(code)) {
                        JSONObject data = object.optJSONObject("data");
                        // If code is "0" but data is absent, data is null and this call throws;
                        // the catch leaves isSuccess false, so the message toast runs instead of
                        // the dialog.
                        int state = data.optInt("state");
                        if (1 == state) {
                            isNeedAppeal = true;
                        }
                        isSuccess = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isNeedAppeal = false;
                }
                // Three outcomes: code "0" with state 1 opens the confirmation dialog, code "0"
                // with any other state shows the b1 toast, and anything else shows the server
                // message, or the generic jz toast when that message is empty.
                if (isSuccess) {
                    if (isNeedAppeal) {
                        showConfirmDialog();
                    } else {
                        ToastUtils.show(R.string.b1);
                    }
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    } else {
                        ToastUtils.show(R.string.jz);
                    }
                }
            }

            // A transport failure ignores the result text and shows the generic jz toast.
            @Override
            public void onFailure(String result) {
                dismissLoading();
                ToastUtils.show(R.string.jz);
            }
        });
    }

    private void showConfirmDialog() {
        DialogBuilder
                .createAppealConfirmDialog(this, new DialogBuilder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Shown again here because the status request's callback already dismissed
                        // it; submitAppealInfo's callbacks dismiss this one.
                        showLoading();
                        submitAppealInfo();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .showDialog();
    }

    private void submitAppealInfo() {
        // The sent text is trimmed the same way validateAndSubmit measured it.
        String msgInfo = inputView.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLoginToken());
        params.put("appeal_info", msgInfo);
        HttpClient.request(ApiUrls.accountAppealUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                boolean isSuccess = false;
                String msg = null;
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.optString("code");
                    msg = object.optString("message");
                    // Only code "0" counts as success; a parse error leaves msg null, which falls
                    // through to the generic jz toast.
                    if ("0".equals(code)) {
                        isSuccess = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isSuccess = false;
                }
                if (isSuccess) {
                    // Both result listeners are empty and the activity does not finish, so after
                    // success the screen stays open with the submitted text still in the field.
                    DialogBuilder.createAppealResultDialog(AccountAppealActivity.this, new DialogBuilder.ResultListener() {
                        @Override
                        public void onConfirm() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    }).show();
                } else {
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils.show(msg);
                    } else {
                        ToastUtils.show(R.string.jz);
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                dismissLoading();
                ToastUtils.show(R.string.jz);
            }
        });
    }


    private void showLoading() {
        // context is inherited from BaseActivity; the dialog is built once and kept in the field.
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogHelper.create(context);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        // Guards against a dialog that was never created or is already dismissed, since every
        // callback path calls this.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }
}
