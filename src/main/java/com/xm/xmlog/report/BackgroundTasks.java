package com.xm.xmlog.report;

/** Work done when the app goes to the background: the records that failed to go out are sent again. */
public class BackgroundTasks {

    public static void run() {
        LogSender.resendFailed();
    }
}
