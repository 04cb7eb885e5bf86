/*
 * Stand-in for the V5KF customer-service SDK (com.v5kf.client), which can't be had here: only the
 * members the app calls, under the shipped (obfuscated) names. Init keeps the site; the chat
 * screen (ClientChatActivity) keeps the conversation the user typed in this process. No agent
 * answers: there is no V5 service here.
 */
package com.v5kf.client.lib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.v5kf.client.lib.a.c;
import com.v5kf.client.ui.ClientChatActivity;

import java.util.ArrayList;
import java.util.List;

/** The customer-service client: init once, then open the chat. */
public class V5ClientAgent {

    /** How the chat opens; the app passes the ordinal. */
    public enum ClientOpenMode {
        clientOpenModeDefault,
        clientOpenModeQuestion,
        clientOpenModeNone
    }

    private static final V5ClientAgent INSTANCE = new V5ClientAgent();

    private String siteId;
    private final List<String> messages = new ArrayList<>();

    /** The agent. */
    public static V5ClientAgent a() {
        return INSTANCE;
    }

    /** Initialises the SDK for a site; the listener hears a (ok) or b (missing site or app id). */
    public static void a(Context context, String siteId, String appId, c listener) {
        if (TextUtils.isEmpty(siteId) || TextUtils.isEmpty(appId)) {
            listener.b("site id and app id are required");
            return;
        }
        INSTANCE.siteId = siteId;
        listener.a(siteId);
    }

    /**
     * Opens the chat screen; the bundle's "numOfMessagesOnOpen" earlier messages are shown on
     * open, "clientOpenMode" is the ClientOpenMode ordinal.
     */
    public void a(Context context, Bundle bundle) {
        Intent intent = new Intent(context, ClientChatActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The site given at init, or null before it. */
    public String getSiteId() {
        return siteId;
    }

    /** The messages the user sent, oldest first. */
    public List<String> getMessages() {
        return messages;
    }
}
