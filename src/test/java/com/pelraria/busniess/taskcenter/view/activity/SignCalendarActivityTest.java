/*
 * Checks the sign-in calendar screen against a backend where the account signed in on each of the
 * two days before today. The test logs the app in with the account's token and starts the
 * activity. It waits for the streak and amount views to fill, then reads each day's entry back
 * from the SignCalendarManager singleton that the screen fills. Last, it opens the tip dialog and
 * closes it through the dialog's own button.
 */
package com.pelraria.busniess.taskcenter.view.activity;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.busniess.taskcenter.bean.DateInfo;
import com.pelraria.busniess.taskcenter.click.CalendarUtils;
import com.pelraria.busniess.taskcenter.manager.SignCalendarManager;
import com.pelraria.busniess.taskcenter.view.widget.SignTipDialog;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class SignCalendarActivityTest {

    @Test
    public void monthShowsTheSignedDaysAndTheTipDialog() {
        TestSupport.bootstrap();
        // The login below uses the same token this account is stored under, which ties the
        // screen's requests to this account.
        Store.Account account = BackendServer.STORE.addAccount("cal-token", "u1", "用户");
        AccountChecker.getInstance(RuntimeEnvironment.getApplication()).setLoginInfo(
                new Gson().fromJson("{\"token\":\"cal-token\",\"accid\":\"a1\"}", LoginInfo.class));
        // Signed the two days before today: a streak of 2, each sign-in doubled (18+18, 28+28).
        LocalDate today = LocalDate.now();
        BackendServer.STORE.taskCenter(account).signIn(today.minusDays(2), account);
        BackendServer.STORE.taskCenter(account).signIn(today.minusDays(1), account);

        SignCalendarActivity activity = Robolectric.buildActivity(SignCalendarActivity.class).setup().get();
        TextView days = activity.findViewById(R.id.cz);
        // Loading is asynchronous, so the test polls until the view held in days reads 2, the
        // streak of two sign-ins. The 46 on the next line equals 18 + 28.
        waitFor(() -> "2".equals(days.getText().toString()));
        waitFor(() -> "46".equals(((TextView) activity.findViewById(R.id.cx)).getText().toString()));
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月",
                ((TextView) activity.findViewById(R.id.cy)).getText().toString());
        // The month's days as the calendar draws them: signed (1), today's box to open (16) with
        // the doubled third-day reward, a day to come (plain).
        SignCalendarManager calendar = SignCalendarManager.getInstance();
        // Yesterday falls in the shown month only after the first of the month. On the first,
        // yesterday belongs to the previous month, so these checks are skipped.
        if (today.getDayOfMonth() > 1) {
            assertEquals(1, calendar.getSignBean(day(today.minusDays(1))).getType());
            // 56 is 28 doubled, as the setup comment gives yesterday's amount. The 76 expected for
            // today below is 38 doubled.
            assertEquals(56, calendar.getSignBean(day(today.minusDays(1))).getGoal());
        }
        assertEquals(16, calendar.getSignBean(day(today)).getType());
        assertEquals(76, calendar.getSignBean(day(today)).getGoal());
        assertEquals(2, calendar.getSignBean(day(today.plusDays(1))).getType());

        // getLatestDialog returns the most recently created dialog, so it is the one this click
        // opened.
        activity.findViewById(R.id.d2).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof SignTipDialog && tip.isShowing());
        tip.findViewById(R.id.cs).performClick();
        assertFalse(tip.isShowing());
    }

    private static DateInfo day(LocalDate date) {
        DateInfo info = new DateInfo();
        // getMonthValue counts from 1, so one is subtracted to give the zero-based month this call
        // takes. Only the formatted time is filled in, and that is what identifies the day to
        // getSignBean.
        info.setFormatTime(CalendarUtils.formatDate(
                CalendarUtils.toMillis(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth())));
        return info;
    }
}
