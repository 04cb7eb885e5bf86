/*
 * Starts background work: a location request, polling, a message badge refresh, config sync,
 * reminder alarms and the walk manager. Each call is made back to back without waiting for the
 * location result. AppContext.getContext must already be set, which AppBootstrap.init does.
 */
package com.pelraria.busniess.welcome.startup;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.location.LocationHelper;
import com.pelraria.busniess.message.manager.MessageBadgeManager;
import com.pelraria.busniess.polling.PollingManager;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.common.helper.ConfigSync;
import com.pelraria.common.helper.HabitReminderManager;
import com.pelraria.common.reminder.ReminderManager;

public class StartupTasks {

    /**
     * Starts location, polling, message, config, reminder and walk tasks.
     */
    public static void start() {
        // Location request
        LocationHelper.getInstance().locate(new LocationHelper.LocationCallback() {
            @Override
            public void onChanged() {}

            @Override
            public void onFailure() {}

            @Override
            public void onSuccess() {
                // Observers get event 31 only when location succeeds. The change and failure
                // callbacks do nothing.
                AppObservable.getInstance().notifyEvent(31);
            }
        });

        PollingManager.start();
        MessageBadgeManager.getInstance().refresh();
        ConfigSync.getInstance().sync(AppContext.getContext());
        HabitReminderManager.getInstance().refreshAlarms(AppContext.getContext(), false);
        ReminderManager.resetReminderIfGranted(AppContext.getContext());
        WalkManager.getInstance().init();
        WalkManager.getInstance().start();
    }
}
