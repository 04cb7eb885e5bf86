package com.xm.xmlog;

import com.xm.xmlog.report.OpenLogReporter;

/**
 * What the host tells the log SDK.
 */
public class XmLogAgent {
    private static final XmLogAgent INSTANCE = new XmLogAgent();

    public static XmLogAgent getInstance() {
        return INSTANCE;
    }

    /** The phone-state permission was granted: the open log goes again with the device ids it unlocks. */
    public void onPhoneStatePermissionGranted() {
        OpenLogReporter.report("1", false);
    }
}
