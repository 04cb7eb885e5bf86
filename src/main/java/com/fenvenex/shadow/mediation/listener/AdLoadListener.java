package com.fenvenex.shadow.mediation.listener;

import com.fenvenex.shadow.mediation.source.LoadMaterialError;

/**
 * Hears the outcome of a slot load.
 */
public interface AdLoadListener<T> {
    /**
     * A material arrived. Return true when it is used; false leaves it to the slot's cache for the
     * next load.
     */
    boolean onLoaded(T material);

    void onError(LoadMaterialError error);
}
