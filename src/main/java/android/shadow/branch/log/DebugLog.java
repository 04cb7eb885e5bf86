/*
 * Gates debug logging on two cached checks: the app version against whiteList and the app channel
 * against altWhiteList. Each check runs once, and its result is stored behind a checked flag, so
 * later calls return the stored answer even when a different value is passed in. logDebug writes
 * only when either check matches.
 */
package android.shadow.branch.log;

import android.util.Log;

import com.android.ads.util.AdHelper;

public class DebugLog {
    private static boolean whiteListMatched;
    private static boolean altWhiteListMatched;
    private static String[] whiteList = {"", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", "",
            "", "", "", "", ""
    };

    private static String[] altWhiteList = {
            ""
    };

    private static boolean whiteListChecked = false;

    private static boolean altWhiteListChecked = false;

    public static boolean isWhiteListed() {
        if (whiteListChecked) {
            return whiteListMatched;
        }
        return matchWhiteList(AdHelper.getAppVersion());
    }

    /**
     * The checked flag is set first, so the first version seen decides the result for every later
     * call, from isWhiteListed or from a direct call with another string; a null version matches
     * nothing because equals is called on the list entries.
     */
    public static boolean matchWhiteList(String version) {
        if (whiteListChecked) {
            return whiteListMatched;
        }
        whiteListChecked = true;

        for (int i = 0; i < whiteList.length; i++) {
            if (whiteList[i].equals(version)) {
                whiteListMatched = true;
                return whiteListMatched;
            }
        }

        whiteListMatched = false;
        return whiteListMatched;

    }

    public static boolean isAltWhiteListed() {
        if (altWhiteListChecked) {
            return altWhiteListMatched;
        }
        return matchAltWhiteList(AdHelper.getAppChannel());
    }

    private static boolean matchAltWhiteList(String channel) {
        if (altWhiteListChecked) {
            return altWhiteListMatched;
        }
        altWhiteListChecked = true;

        for (int i = 0; i < altWhiteList.length; i++) {
            if (altWhiteList[i].equals(channel)) {
                altWhiteListMatched = true;
                return altWhiteListMatched;
            }
        }

        altWhiteListMatched = false;
        return altWhiteListMatched;
    }

    public static void logDebug(String tag, String message) {
        // Short-circuit && means the channel check runs only when the version check fails.
        if (!isWhiteListed() && !isAltWhiteListed()) {
            return;
        }
        Log.d("", message);
    }

}
