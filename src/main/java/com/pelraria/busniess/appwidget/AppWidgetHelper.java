/*
 * Lets the app ask the launcher to pin its walking widget, and works out which desktop tool the
 * widget shows in turn and what happens when a tool is tapped. The tool list is a JSON array in
 * SpStorage. The index into it is the shared static WalkAppWidgetProvider.currentToolIndex.
 * getNextDesktopTool picks the entry at that index and saves it as a one-entry map.
 * getCurrentAction reads that map back and restores the index, so the two calls must agree on the
 * map's key. openAdEntry turns a tool's JSON into a navigation style and reports the click.
 */
package com.pelraria.busniess.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.common.navigation.ActivityNavigator;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppWidgetHelper {

    /**
     * The guide page opens first, and the pin request is posted 1000 ms later on the main handler,
     * so the system prompt appears after the page has started. The click is reported at once, and
     * the pin result is not used.
     */
    public static void requestPinWidget(final Context context, final String from){
        H5Navigator.startH5(context, ApiUrls.WIDGET_GUIDE_URL);
        MainHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestPinAppWidget(context, from);
            }
        }, 1000);
        EventTracker.report("3000003", "entry", "", "", from, "click");
    }

    /**
     * Returns false below API 26, or when the launcher can't pin widgets. Otherwise it returns the
     * value of the platform pin request.
     */
    private static boolean requestPinAppWidget(Context context, String from) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppWidgetManager appWidgetManager = context.getSystemService(AppWidgetManager.class);
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                //添加成功后的回调广播
                Intent mIntent = new Intent(context,
                        WalkAppWidgetProvider.class);
                // 广播的动作要和onReceive()方法中的判断一致,这样自身就能接收到广播
                mIntent.setAction("com.pelraria.widget.action.ADD");
                // The success broadcast carries the caller's source tag. Request code 0 with
                // FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later request replaces this
                // extra.
                mIntent.putExtra("key_add_widget_from", from);
                PendingIntent successCallback = PendingIntent.getBroadcast(context, 0,
                        mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                ComponentName myProvider = new ComponentName(context,
                        WalkAppWidgetProvider.class);
                result = appWidgetManager.requestPinAppWidget(myProvider, null, successCallback);
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Returns null and leaves the index alone when the stored map is empty. With several entries,
     * the loop keeps the last one it reaches for both the index and the action.
     */
    public static String getCurrentAction() {
        String action = null;
        Map<String, String> current = SpStorage.getMap("key_current_show_action");
        Set<Map.Entry<String, String>> entries = current.entrySet();
        for (Map.Entry<String, String> en : entries) {
            String key = en.getKey();
            // Restores the index saved by getNextDesktopTool, so the next pick starts from the
            // tool last shown.
            WalkAppWidgetProvider.currentToolIndex = StringUtils.toInt(key);
            action = current.get(key);
        }
        return action;
    }

    /**
     * Does not advance the index itself; it only wraps it to 0 when it has run past the end of the
     * list. For example, index 3 with a 3-entry array gives entry 0. It returns null when the list
     * is empty, missing or not valid JSON.
     */
    public static String getNextDesktopTool() {
        String tools = SpStorage.getString("key_desktop_tools", "");
        String currentTool = null;
        if (!(TextUtils.isEmpty(tools))) {
            try {
                JSONArray jsonArray = new JSONArray(tools);
                if (jsonArray.length() > 0) {
                    if (WalkAppWidgetProvider.currentToolIndex >= jsonArray.length()) {
                        WalkAppWidgetProvider.currentToolIndex = 0;
                    }
                    currentTool = jsonArray.optString(WalkAppWidgetProvider.currentToolIndex);
                    Map map = new HashMap();
                    // The map always holds exactly one entry, keyed by the index written as a
                    // string, which is the form getCurrentAction parses back.
                    map.put("" + WalkAppWidgetProvider.currentToolIndex, currentTool);
                    SpStorage.putMap("key_current_show_action", map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return currentTool;
    }

    /**
     * openStyle stays 2 when adData is empty, can't be parsed, or has open_style 2, a value
     * outside 1 and 3–6, or none at all. jump_url is read only for style 1 and stays null
     * otherwise. mer_id keeps the literal text "null" for the report when nothing is parsed.
     */
    public static void openAdEntry(Context context, String adData, View view) {
        String mer_id = "null";
        int openStyle = 2;
        String jump_url = null;
        try {
            if (!TextUtils.isEmpty(adData)) {
                JSONObject jsonObject = new JSONObject(adData);
                mer_id = jsonObject.optString("mer_id");
                switch (jsonObject.optInt("open_style")) {
                    case 1:
                        openStyle = 1;
                        jump_url = jsonObject.optString("jump_url");
                        break;
                    case 3:
                        openStyle = 3;
                        break;
                    case 4:
                        openStyle = 4;
                        break;
                    case 5:
                        openStyle = 5;
                        break;
                    case 6:
                        openStyle = 6;
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ActivityNavigator.navigate(context, openStyle, jump_url);
        EventTracker.report("3000002", "entry", "", "", mer_id, "click");
    }

    /**
     * The flag sits under one key, so only the latest value counts.
     */
    public static void setWidgetAdded(boolean added) {
        SpStorage.putBoolean("key_add_widget", added);
    }

    public static boolean isWidgetAdded() {
        return SpStorage.getBoolean("key_add_widget", false);
    }
}
