package com.ellefen.android.api.ad.service;

import com.ellefen.android.api.ad.model.AdConfig;

/**
 * Gives the remote config of one popup type.
 */
public interface AdConfigService {

    /** The config of the type, or null when the remote config has none. */
    AdConfig getAdByType(int type);
}
