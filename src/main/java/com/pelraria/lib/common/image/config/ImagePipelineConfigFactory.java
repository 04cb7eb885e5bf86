package com.pelraria.lib.common.image.config;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Fresco pipeline settings of the app.
 */
public class ImagePipelineConfigFactory {

    private ImagePipelineConfigFactory() {
    }

    /** Default pipeline with downsampling on, so large images decode at the size shown. */
    public static ImagePipelineConfig create(Context context) {
        return ImagePipelineConfig.newBuilder(context).setDownsampleEnabled(true).build();
    }
}
