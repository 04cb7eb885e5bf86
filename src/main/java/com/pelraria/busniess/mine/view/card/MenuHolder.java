/*
 * Shows the menu card of the mine page, with rows for messages, help, a service page, settings and
 * an app widget, plus an unread-message badge. The constructor looks up the rows, routes their
 * clicks to onClick, and sets the badge and the service row once. refresh rechecks only the
 * service row, and updateBadge is public so callers can update the badge on their own. onClick
 * sends each row to its activity, H5 page or widget pin request, reporting clicks for help,
 * messages and service.
 */
package com.pelraria.busniess.mine.view.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.busniess.appwidget.AppWidgetHelper;
import com.pelraria.busniess.message.manager.MessageBadgeManager;
import com.pelraria.busniess.message.view.activity.MessageActivity;
import com.pelraria.busniess.mine.view.activity.SettingActivity;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.yuezou.R;

public class MenuHolder extends BaseHolder implements View.OnClickListener {
    private RelativeLayout serviceRow;
    private RelativeLayout messageRow;
    private RelativeLayout helpRow;
    private RelativeLayout settingsRow;
    private RelativeLayout appWidgetRow;
    private View badgeView;

    public static MenuHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.di, parent, false);
        return new MenuHolder(view);
    }

    private MenuHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
    }

    private void bindViews(View view) {
        messageRow = view.findViewById(R.id.st);
        helpRow = view.findViewById(R.id.si);
        serviceRow = view.findViewById(R.id.so);
        settingsRow = view.findViewById(R.id.ta);
        appWidgetRow = view.findViewById(R.id.sb);
        badgeView = view.findViewById(R.id.pw);
        messageRow.setOnClickListener(this);
        helpRow.setOnClickListener(this);
        serviceRow.setOnClickListener(this);
        settingsRow.setOnClickListener(this);
        appWidgetRow.setOnClickListener(this);
        updateBadge();
        updateServiceRow();
    }

    private void updateServiceRow() {
        // The service row shows only for a logged-in, non-anonymous account that has not agreed,
        // and is hidden in every other case. For example, a logged-in named account with isAgreed
        // false gets VISIBLE.
        AccountChecker checker = AccountChecker.getInstance(context);
        boolean isLoggedIn = checker.isLoggedIn();
        if (isLoggedIn) {
            boolean isAnonymous = checker.isAnonymous();
            if (isAnonymous) {
                serviceRow.setVisibility(View.GONE);
            } else {
                boolean isAgreed = checker.isAgreed();
                if (isAgreed) {
                    serviceRow.setVisibility(View.GONE);
                } else {
                    serviceRow.setVisibility(View.VISIBLE);
                }
            }
        } else {
            serviceRow.setVisibility(View.GONE);
        }
    }

    public void updateBadge() {
        // INVISIBLE rather than GONE keeps the badge's space in the layout whether or not it
        // shows.
        boolean hasMessages = MessageBadgeManager.getInstance().getUnreadCount() > 0;
        int visibility = hasMessages ? View.VISIBLE : View.INVISIBLE;
        badgeView.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtils.canClick()) {
            return;
        }
        int id = view.getId();
        // Help opens the feedback URL from ApiUrls, while the settings and widget rows report no
        // event.
        if (id == R.id.si) {
            H5Navigator.startH5(context, ApiUrls.feedbackUrl);
            EventTracker.report("2200007", "entry", "", "", "", "click");
        } else if (id == R.id.st) {
            ActivityLauncher.start(context, MessageActivity.class);
            EventTracker.report("2200006", "entry", "", "", "", "click");
        } else if (id == R.id.ta) {
            ActivityLauncher.start(context, SettingActivity.class);
        } else if (id == R.id.sb) {
            AppWidgetHelper.requestPinWidget(context, "3");
        } else if (id == R.id.so) {
            H5Navigator.openH5Quinary(context);
            EventTracker.report("2200005", "entry", "", "", "", "click");
        }
    }

    @Override
    public void refresh() {
        updateServiceRow();
    }

    @Override
    public void release() {
    }
}
