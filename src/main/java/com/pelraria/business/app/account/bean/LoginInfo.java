package com.pelraria.business.app.account.bean;

/**
 * The logged-in account, as the login server returns it and as AccountChecker saves it (Gson; the
 * field names are the JSON keys).
 */
public class LoginInfo {

    /** Session token, sent as "lt". */
    private String token;
    private String accid;
    private String userid;
    private String nickname;
    private String figureurl;
    private String openid;
    private String unionid;
    private String mobile;
    /** "1" for a visitor (guest) account. */
    private String usertype;
    private int level;
    private String invitecode;
    /** "1" once the account has agreed to the service terms. */
    private String isagree;

    public String getToken() {
        return token;
    }

    public String getAccid() {
        return accid;
    }

    public String getUserId() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public String getOpenId() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getMobile() {
        return mobile;
    }

    public String getUsertype() {
        return usertype;
    }

    public int getLevel() {
        return level;
    }

    public String getInviteCode() {
        return invitecode;
    }

    public String getIsagree() {
        return isagree;
    }
}
