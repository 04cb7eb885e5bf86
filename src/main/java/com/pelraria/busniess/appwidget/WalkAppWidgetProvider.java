package com.pelraria.busniess.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.pelraria.business.report.EventTracker;
import com.pelraria.common.navigation.ActivityNavigator;

/**
 * The home-screen widget: today's steps and a rotating "desktop tool" (drawn by
 * WidgetRemoteUpdater). A tap on the steps opens the walk tab, one on the tool opens the tool; the
 * rotation alarm moves to the next tool; a placed widget (pin callback or first instance) is kept
 * as added.
 */
public class WalkAppWidgetProvider extends AppWidgetProvider {

    static final String ACTION_STEP_CLICK = "com.pelraria.widget.step.click";
    static final String ACTION_TOOL_CLICK = "com.pelraria.widget.action.click";
    static final String ACTION_UPDATE_ALL = "com.pelraria.widget.UPDATE_ALL";
    static final String ACTION_ADD = "com.pelraria.widget.action.ADD";

    /** Index of the desktop tool shown now. */
    public static int currentToolIndex;
    /** Whether a widget is placed (kept by AppWidgetHelper as well); known once one is updated. */
    public static boolean isWidgetAdded;

    public static void refreshWidgets(Context context) {
        WidgetRemoteUpdater.updateWidget(context);
    }

    public static void updateWidget(Context context) {
        WidgetRemoteUpdater.updateWidget(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTION_STEP_CLICK.equals(action)) {
            ActivityNavigator.navigate(context, 2);
            EventTracker.report("3000001", "entry", "", "", "1", "click");
        } else if (ACTION_TOOL_CLICK.equals(action)) {
            AppWidgetHelper.openAdEntry(context, AppWidgetHelper.getCurrentAction(), null);
        } else if (ACTION_UPDATE_ALL.equals(action)) {
            if (intent.getBooleanExtra("key_next_data", false)) {
                currentToolIndex++;
            }
            updateWidget(context);
        } else if (ACTION_ADD.equals(action)) {
            setAdded(true);
            EventTracker.report("3000003", "entry", "", "", intent.getStringExtra("key_add_widget_from"), "add");
            updateWidget(context);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            setAdded(true);
        }
        updateWidget(context);
    }

    @Override
    public void onEnabled(Context context) {
        setAdded(true);
    }

    @Override
    public void onDisabled(Context context) {
        setAdded(false);
    }

    private static void setAdded(boolean added) {
        isWidgetAdded = added;
        AppWidgetHelper.setWidgetAdded(added);
    }
}
