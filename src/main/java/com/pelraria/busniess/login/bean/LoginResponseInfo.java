package com.pelraria.busniess.login.bean;

import com.pelraria.business.app.account.bean.LoginInfo;

/**
 * A login server reply (Gson; field names are the JSON keys): code "0" with the account in data,
 * or another code with a message.
 */
public class LoginResponseInfo {

    private String code;
    private String message;
    private LoginInfo data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public LoginInfo getData() {
        return data;
    }
}
