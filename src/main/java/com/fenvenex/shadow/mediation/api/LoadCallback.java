package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.List;

/**
 * Hears an SDK load: the materials (null or empty when the SDK had none), or the error.
 */
public interface LoadCallback<T> {
    void onLoaded(List<T> materials);

    void onError(LoadMaterialError error);
}
