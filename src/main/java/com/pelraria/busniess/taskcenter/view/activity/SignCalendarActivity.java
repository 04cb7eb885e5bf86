/*
 * Shows the user's sign-in calendar as a horizontally paged list of calendar pages, with the
 * signed-day count and an extra-reward total above it. On create it builds the views, shows a
 * loading dialog and asks SignCalendarManager for the sign info and the reward total. The manager
 * answers through onSuccess/onFailed and onRewardAll. pageIndex is the shared cursor: the arrow
 * buttons, the scroll listener and onSuccess all move it, and getMonthTitle turns it plus the
 * adapter's base date into the title. Tapping a day of type 16 opens a reward popup whose callback
 * re-marks that day and adds to the total.
 */
package com.pelraria.busniess.taskcenter.view.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogHelper;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.busniess.taskcenter.adapter.CalendarAdapter;
import com.pelraria.busniess.taskcenter.bean.DateInfo;
import com.pelraria.busniess.taskcenter.bean.SignCalendarBean;
import com.pelraria.busniess.taskcenter.bean.SignedInfo;
import com.pelraria.busniess.taskcenter.click.CalendarUtils;
import com.pelraria.busniess.taskcenter.manager.SignCalendarManager;
import com.pelraria.busniess.taskcenter.view.widget.CalendarView;
import com.pelraria.busniess.taskcenter.view.widget.SignTipDialog;
import com.pelraria.common.helper.FontManager;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialog2;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

import java.util.Date;

public class SignCalendarActivity extends BaseActivity implements View.OnClickListener,
        SignCalendarManager.SignCalendarCallback, SignCalendarManager.OnRewardAllListener,
        CalendarView.OnDayClickListener {

    private TextView dateText;
    private TextView signDaysText;
    private TextView extraText;
    private RecyclerView calendarList;
    private CalendarAdapter adapter;

    /**
     * Last signed-day count from onSuccess, kept as text for the reward dialog; it stays null
     * until onSuccess has run.
     */
    private String signDays;
    /**
     * Page shown in the calendar list. It starts at 1, the arrow buttons keep it within 0..2, and
     * onSuccess resets it to 0 when it picks a week base.
     */
    private int pageIndex = 1;
    /**
     * MIN_VALUE marks that onRewardAll has not yet delivered a total, so a reward in onDayClicked
     * re-requests the total instead of adding to the marker.
     */
    private int extraTotal = Integer.MIN_VALUE;
    private LoadingDialog loadingDialog;

    /**
     * Opens the calendar only when logged in; otherwise it starts the login flow with "login_from"
     * set to 15 in the bundle and does not open the calendar itself.
     */
    public static void start(Context context) {
        if (AppInfo.isLoggedIn()) {
            ActivityLauncher.launch(context, SignCalendarActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("login_from", 15);
            LoginHelper.from(context).start(context, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a7);
        initViews();
        // Runs after initViews because the callbacks write into the text views and the adapter.
        loadAndRegister();
        EventTracker.report("1300028", "entry", "", "", "", "show");
    }

    @Override
    protected boolean enableStatusBarStyle() {
        return false;
    }

    private void initViews() {
        dateText = findViewById(R.id.cy);
        ImageView prevBtn = findViewById(R.id.d0);
        ImageView nextBtn = findViewById(R.id.d1);
        signDaysText = findViewById(R.id.cz);
        extraText = findViewById(R.id.cx);
        Typeface typeface = FontManager.getInstance().getBahnschrift();
        signDaysText.setTypeface(typeface);
        extraText.setTypeface(typeface);
        TextView tipBtn = findViewById(R.id.d2);

        initTitleBar();
        initCalendarList();

        prevBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        tipBtn.setOnClickListener(this);

        // Sets the title from page 1 and the adapter's current base before any data arrives;
        // onSuccess sets it again once the base date is known.
        dateText.setText(getMonthTitle());
    }

    private void initCalendarList() {
        calendarList = findViewById(R.id.cv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        calendarList.setLayoutManager(layoutManager);
        // PagerSnapHelper makes each swipe stop on one whole page, so the first visible position
        // is the page being shown.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(calendarList);
        adapter = new CalendarAdapter(this, this);
        calendarList.setAdapter(adapter);
        // Starts the list on pageIndex, which is 1 at this point.
        calendarList.scrollToPosition(pageIndex);
        calendarList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // States 0 and 1 are RecyclerView's idle and dragging states. Syncing in these
                // states keeps pageIndex and the title in step after a swipe, while -1 (no visible
                // item) leaves both unchanged.
                if (newState == 0 || newState == 1) {
                    int first = layoutManager.findFirstVisibleItemPosition();
                    if (first != -1) {
                        pageIndex = first;
                        dateText.setText(getMonthTitle());
                    }
                }
            }
        });
    }

    /**
     * One loading dialog covers both requests, but only the sign-info callbacks (onSuccess or
     * onFailed) hide it; the reward-total request just fills extraText.
     */
    private void loadAndRegister() {
        showLoading();
        SignCalendarManager.getInstance().requestSignInfo(this);
        SignCalendarManager.getInstance().requestRewardAll(this);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.xt);
        titleBar.setContentTitleTextColor(R.color.bc);
        titleBar.showLeftBtn();
        titleBar.setLeftImgBtnImg(R.drawable.m8);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        titleBar.setTitelText("签到日历");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.d0:
                scrollToPrevious();
                EventTracker.report("1300028", "entry", "", "", "", "click");
                break;
            case R.id.d1:
                scrollToNext();
                EventTracker.report("1300029", "entry", "", "", "", "click");
                break;
            case R.id.d2:
                new SignTipDialog(this).show();
                EventTracker.report("1300030", "entry", "", "", "", "click");
                break;
            default:
                break;
        }
    }

    private void scrollToNext() {
        // Caps pageIndex at 2, as scrollToPrevious floors it at 0; past those ends the arrows do
        // nothing, and the scroll listener confirms the page once scrolling settles.
        if (pageIndex < 2) {
            pageIndex++;
            calendarList.smoothScrollToPosition(pageIndex);
        }
    }

    private void scrollToPrevious() {
        if (pageIndex > 0) {
            pageIndex--;
            calendarList.smoothScrollToPosition(pageIndex);
        }
    }

    /**
     * Treats base[1] as a zero-based month. For example, base month 11 with pageIndex 1 gives
     * absolute 12, so the year becomes base[0] + 1 and the month becomes 1.
     */
    private String getMonthTitle() {
        int[] base = adapter.getBaseDate();
        // base month plus page offset, carried over into the year
        int absolute = base[1] + pageIndex;
        int year = base[0] + absolute / 12;
        int month = (absolute % 12) + 1;
        return String.format("%d年%d月", year, month);
    }

    @Override
    public void onDayClicked(DateInfo dateInfo, SignCalendarBean bean) {
        // Only type 16 days react to a tap; any other type or a null bean is ignored.
        if (bean != null && bean.getType() == 16) {
            RewardDialogData data2 = new RewardDialogData();
            data2.rewardMin = bean.getGoal();
            data2.index = StringUtils.toNumberText(signDays);
            // The third argument is true only when the bean's signver is "2".
            RewardDialogs.showPopupAd(activity, data2,
                    "2".equals(bean.getSignver()),
                    new RewardDialog2.Callback() {
                        @Override
                        public void onDismissed() {
                        }

                        @Override
                        public void onRewardGot(SignedInfo signedInfo) {
                            // After the reward, box days become type 1 and other days type 2,
                            // which CalendarView draws with its today icon or its signed icon;
                            // notifyDataSetChanged redraws the pages with the changed bean.
                            if (bean.isBox()) {
                                bean.setType(1);
                            } else {
                                bean.setType(2);
                            }
                            adapter.notifyDataSetChanged();
                            // If the total never arrived, it is fetched again through onRewardAll
                            // rather than added to the MIN_VALUE marker.
                            if (extraTotal == Integer.MIN_VALUE) {
                                SignCalendarManager.getInstance().requestRewardAll(SignCalendarActivity.this);
                            } else if (signedInfo != null) {
                                extraTotal += signedInfo.getExtranum();
                                extraText.setText(String.valueOf(extraTotal));
                            }
                        }
                    });
            EventTracker.report("1300033", "entry", "", "", bean.isBox() ? "1" : "0", "click");
        }
    }

    @Override
    public void onSuccess(int signDaysCount, String currentDate) {
        this.signDays = String.valueOf(signDaysCount);
        signDaysText.setText(this.signDays);
        hideLoading();
        if (!TextUtils.isEmpty(currentDate)) {
            try {
                Date date = CalendarUtils.dateFormat.parse(currentDate);
                if (SignCalendarManager.getInstance().hasReward()) {
                    adapter.setBaseDate(CalendarUtils.toMonthBase(date.getTime()));
                } else {
                    adapter.setBaseDate(CalendarUtils.toWeekBase(date.getTime()));
                    pageIndex = 0;
                    calendarList.scrollToPosition(pageIndex);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        dateText.setText(getMonthTitle());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailed() {
        hideLoading();
    }

    public void showLoading() {
        // Does nothing while isPageFinished reports true, so no dialog is shown on a closing
        // activity.
        if (isPageFinished()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogHelper.create(this);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Nulls the dialog after dismissing so the next showLoading creates a fresh one; a dialog
        // that is not showing is left untouched.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideLoading();
        // Clears the cache of the shared SignCalendarManager instance, which CalendarView also
        // reads day beans from.
        SignCalendarManager.getInstance().clearCache();
    }

    @Override
    public void onRewardAll(int count) {
        this.extraTotal = count;
        extraText.setText(String.valueOf(extraTotal));
    }
}
