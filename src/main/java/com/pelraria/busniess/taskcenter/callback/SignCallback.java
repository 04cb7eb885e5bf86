/*
 * Reports a sign-in: the parsed reward on success, otherwise a bare failure.
 */
package com.pelraria.busniess.taskcenter.callback;

import com.pelraria.busniess.taskcenter.bean.SignedInfo;

/**
 * Result of a sign-in.
 */
public interface SignCallback {

    void onSuccess(SignedInfo info);

    void onFailure();
}
