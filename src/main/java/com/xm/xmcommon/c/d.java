package com.xm.xmcommon.c;

import java.util.Map;

/**
 * The host's account, as the SDK reads it for its reports: a user id, b phone, c nickname,
 * d logged in, e-g further ids (null when none), h level, i extra fields.
 */
public interface d {
    String a();

    String b();

    String c();

    boolean d();

    String e();

    String f();

    String g();

    String h();

    Map<String, String> i();
}
