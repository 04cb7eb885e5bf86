package com.pelraria.busniess.nativeh5.request;

import com.pelraria.business.AppContext;
import com.pelraria.business.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a page's question whether an app is installed: params {pkg} gives
 * {"pkg": pkg, "status": "1" installed | "0" not}.
 */
public class InstallStatusQuery {

    public JSONObject query(JSONObject params) throws JSONException {
        String pkg = params.optString("pkg");
        boolean installed = AppUtils.isAppInstalled(AppContext.getContext(), pkg);
        return new JSONObject().put("pkg", pkg).put("status", installed ? "1" : "0");
    }
}
