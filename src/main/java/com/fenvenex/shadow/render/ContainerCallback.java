package com.fenvenex.shadow.render;

import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

/**
 * Hears an ad drawn into a container: drawn, failed, and clicked (1 a video ad, 2 an image ad).
 */
public interface ContainerCallback {
    void onError(String message);

    void onSuccess(BigImageAdMaterial material);

    void onResult(int result);
}
