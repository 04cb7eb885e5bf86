/*
 * Reports each JPush wake-up through EventTracker, with the wake type as a string, after the base
 * receiver's own handling; it sends nothing while XMCommon has no context.
 */
package com.pelraria.busniess.jpush.receiver;

import cn.jpush.android.service.WakedResultReceiver;

import com.pelraria.business.report.EventTracker;
import com.xm.xmcommon.core.XMCommon;

public class MyJpushWakedResultReceiver extends WakedResultReceiver {

    @Override
    public void onWake(int i) {
        super.onWake(i);
        if (XMCommon.getContext()==null){
            return;
        }

        EventTracker.report("1000030", "page", "", "", String.valueOf(i), "show");
    }
}
