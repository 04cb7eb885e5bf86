package com.fenvenex.shadow.base;

import java.lang.ref.WeakReference;

/**
 * A weak reference the mediation layer keeps its listeners in, so a listener never keeps a screen
 * alive.
 */
public class WeakRef<T> extends WeakReference<T> {
    public WeakRef(T referent) {
        super(referent);
    }
}
