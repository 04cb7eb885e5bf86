/*
 * Pages one month grid per position, two or three pages depending on
 * SignCalendarManager.hasReward, counted from a base year and month. The constructor defaults the
 * base to the month before now; setBaseDate replaces it and recomputes maxWeeks, the largest row
 * count over the months shown, so every page's CalendarView gets the same row count. Binding
 * derives each page's month from the base plus its position and hands the shared day-click
 * listener to the view.
 */
package com.pelraria.busniess.taskcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelraria.business.prefaceio.BaseBannerAdapter;
import com.pelraria.busniess.taskcenter.manager.SignCalendarManager;
import com.pelraria.busniess.taskcenter.click.CalendarUtils;
import com.pelraria.busniess.taskcenter.view.widget.CalendarView;
import com.pelraria.yuezou.R;

import java.util.Calendar;

public class CalendarAdapter extends BaseBannerAdapter {
    private LayoutInflater inflater;
    private int[] baseDate;
    private final CalendarView.OnDayClickListener dayClickListener;
    /**
     * Stays 0 until setBaseDate runs, and only ever grows, so it keeps the largest value seen
     * across calls.
     */
    private int maxWeeks;

    public CalendarAdapter(Context context, CalendarView.OnDayClickListener listener) {
        inflater = LayoutInflater.from(context);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.MONTH, -1);
        baseDate = CalendarUtils.getYearMonth(calendar.getTimeInMillis());
        dayClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CalendarViewHolder createHolder(ViewGroup parent, int viewType) {
        return new CalendarViewHolder(inflater.inflate(R.layout.da, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CalendarViewHolder) holder, position);
    }

    public void bindHolder(CalendarViewHolder calendarViewHolder, int position) {
        // Runs the base adapter's bind before configuring the calendar.
        super.onBindViewHolder(calendarViewHolder, position);
        int year = baseDate[0];
        // Months run 0 to 11 here: base month 11 at position 2 gives 13, which rolls over to month
        // 1 of the next year.
        int month = baseDate[1] + position;
        year += month / 12;
        month %= 12;

        calendarViewHolder.calendarView.setDisplayMonth(year, month,maxWeeks);
        calendarViewHolder.calendarView.setOnItemDayClick(dayClickListener);

    }

    static class CalendarViewHolder extends RecyclerView.ViewHolder {
        CalendarView calendarView;
        RelativeLayout container;

        CalendarViewHolder(View view) {
            super(view);
            calendarView = (CalendarView) view.findViewById(R.id.cu);
            container = (RelativeLayout) view.findViewById(R.id.cw);

        }
    }

    public void setBaseDate(int[] baseDate) {
        if (baseDate != null && baseDate.length >= 2) {
            this.baseDate = baseDate;

            // Must cover the same pages as getItemCount so every bound month is counted; both read
            // the flag afresh.
            int totalCount =SignCalendarManager.getInstance().hasReward()?3:2;
            //判断最大的行数
            for (int i=0;i<totalCount;i++){
                int year = baseDate[0];
                int month = baseDate[1] + i;
                year += month / 12;
                month %= 12;
                // With 31 days and a first-day value of 7 this gives 36 cells, and 36 / 7 + 1 = 6
                // rows.
                int maxItemCount = CalendarUtils.getDaysInMonth(year, month)+CalendarUtils.getFirstDayOfWeek(year,month)-2;
                int weeks = maxItemCount / 7+1;
                if(weeks>maxWeeks){
                    maxWeeks = weeks;
                }
            }
        }
    }

    public int[] getBaseDate() {
        return baseDate;
    }

    @Override
    public int getItemCount() {
        // Read live on each call, so the page count follows the flag that requestSignInfo clears
        // when it starts and sets after parsing.
        return SignCalendarManager.getInstance().hasReward()?3:2;
    }
}
