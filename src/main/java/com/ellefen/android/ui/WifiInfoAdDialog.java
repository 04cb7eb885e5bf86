package com.ellefen.android.ui;

import android.content.Context;

import com.ellefen.android.reward.flow.CloseListener;
import com.fenvenex.mediation.R;

/**
 * The app's Wi-Fi ad dialog: the Wi-Fi details above the ad; its shows and clicks are reported
 * under its layout id.
 */
public class WifiInfoAdDialog extends WifiAdDialog {

    public WifiInfoAdDialog(Context context, CloseListener callback) {
        super(context, callback);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.adv_dia_wifi_ad;
    }

    @Override
    protected int getAdLayoutId() {
        return R.layout.adv_dia_wifi_ad;
    }
}
