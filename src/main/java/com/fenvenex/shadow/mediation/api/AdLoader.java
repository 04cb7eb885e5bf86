package com.fenvenex.shadow.mediation.api;

import android.content.Context;

import com.fenvenex.shadow.mediation.source.AdRequest3;

/**
 * Loads one SDK's ads of one kind and hands them on as materials.
 */
public interface AdLoader<T> {
    void load(Context context, AdRequest3 request, LoadCallback<T> callback);
}
