package com.pelraria.business.app.account.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;

/**
 * The account store: the current login, kept in memory and saved in SpStorage as LoginInfo JSON
 * under "key_login_info". One instance per process; the saved login is read when it is first
 * created and again by AccountInit at startup.
 */
public class AccountChecker {

    private static final String KEY_LOGIN_INFO = "key_login_info";
    private static final String KEY_INVITE_STATUS_UPDATED = "key_invite_status_updated";
    /** AppObservable event sent when the account logs out. */
    private static final int EVENT_LOGOUT = 6;

    private static AccountChecker instance;

    private LoginInfo loginInfo;

    private AccountChecker() {
        restore();
    }

    /**
     * Reads the saved login again (AccountInit does this at startup).
     */
    public synchronized void restore() {
        String json = SpStorage.getString(KEY_LOGIN_INFO, "");
        loginInfo = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, LoginInfo.class);
    }

    public static synchronized AccountChecker getInstance(Context context) {
        if (instance == null) {
            instance = new AccountChecker();
        }
        return instance;
    }

    public static AccountChecker get(Activity activity) {
        return getInstance(activity);
    }

    /**
     * Stores a new login (or replaces the current one) and saves it.
     */
    public synchronized void setLoginInfo(LoginInfo info) {
        loginInfo = info;
        SpStorage.putString(KEY_LOGIN_INFO, info == null ? "" : new Gson().toJson(info));
    }

    /**
     * The current login; an empty LoginInfo when logged out, never null.
     */
    public synchronized LoginInfo getLoginInfo() {
        return loginInfo != null ? loginInfo : new LoginInfo();
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getLoginInfo().getToken());
    }

    /**
     * A visitor account: logged in without a phone or WeChat login.
     */
    public boolean isGuest() {
        return isLoggedIn() && "1".equals(getLoginInfo().getUsertype());
    }

    public boolean isAnonymous() {
        return isGuest();
    }

    /**
     * A phone number is bound to the account.
     */
    public boolean isBound() {
        return !TextUtils.isEmpty(getLoginInfo().getMobile());
    }

    /**
     * The account has agreed to the service terms.
     */
    public boolean isAgreed() {
        return "1".equals(getLoginInfo().getIsagree());
    }

    public String getAccountId() {
        return getLoginInfo().getAccid();
    }

    public String getUserId() {
        return getLoginInfo().getUserId();
    }

    public String getNickname() {
        return getLoginInfo().getNickname();
    }

    public String getAvatarUrl() {
        return getLoginInfo().getFigureurl();
    }

    public String getPhone() {
        return getLoginInfo().getMobile();
    }

    public int getLevel() {
        return getLoginInfo().getLevel();
    }

    public String getInviteCode() {
        return getLoginInfo().getInviteCode();
    }

    public void setInviteStatusUpdated(boolean updated) {
        SpStorage.putBoolean(KEY_INVITE_STATUS_UPDATED, updated);
    }

    /**
     * Logs the account out: the saved login is cleared and event 6 is sent.
     */
    public void logout() {
        setLoginInfo(null);
        AppObservable.getInstance().notifyEvent(EVENT_LOGOUT);
    }

    /**
     * The account was closed on the server (H5 "log off"); locally the same as logout.
     */
    public void logOff() {
        logout();
    }
}
