/*
 * Supplies the current account's user ID, phone, nickname, login state and level from
 * AccountChecker to the xmcommon SDK through the d interface. Each method reads the AccountChecker
 * singleton again on every call. e, f, g and i return null.
 */
package com.pelraria.busniess.xm.account;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.xm.xmcommon.c.d;

import java.util.Map;

/**
 * 账号信息提供者接口实现类
 */
public class AccountInfoProvider implements d {
    @Override
    public String a() {
        return AccountChecker.getInstance(AppContext.getContext()).getUserId();
    }

    @Override
    public String b() {
        return AccountChecker.getInstance(AppContext.getContext()).getPhone();
    }

    @Override
    public String c() {
        return AccountChecker.getInstance(AppContext.getContext()).getNickname();
    }

    @Override
    public boolean d() {
        return AccountChecker.getInstance(AppContext.getContext()).isLoggedIn();
    }

    @Override
    public String e() {
        return null;
    }

    @Override
    public String f() {
        return null;
    }

    @Override
    public String g() {
        return null;
    }

    @Override
    public String h() {
        // A negative level becomes an empty string, e.g. -1 gives "" and 3 gives "3".
        int level = AccountChecker.getInstance(AppContext.getContext()).getLevel();
        return level >= 0 ? String.valueOf(level) : "";
    }

    @Override
    public Map<String, String> i() {
        return null;
    }
}
