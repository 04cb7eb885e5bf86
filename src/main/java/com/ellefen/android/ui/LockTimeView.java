/*
 * Shows the clock, the date and a weather row (icon, temperature, location) in a vertical layout.
 * The constructor calls inflateLayout, binds the views, fills the time once, then calls
 * onViewsReady. Subclasses override those two hooks, and any layout they inflate must provide the
 * same view ids, because the lookups are used without null checks. The clock advances only when
 * the owner calls updateTime again.
 */
package com.ellefen.android.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellefen.android.util.DateUtil;
import com.ellefen.android.util.LockUiUtil;
import com.fenvenex.mediation.R;

import java.util.Calendar;

public class LockTimeView extends LinearLayout {
    private TextView timeText;
    private TextView dateText;
    private ImageView weatherIcon;
    private TextView temperatureText;
    private TextView locationText;
    protected View locationView;

    public LockTimeView(Context context) {
        super(context);
        bindViews(context);
    }

    private void bindViews(Context context) {
        // This runs from the constructor, so an overridden inflateLayout or onViewsReady executes
        // before the subclass's own field initializers.
        inflateLayout(context);
        timeText = findViewById(R.id.tv_time);
        dateText = findViewById(R.id.tv_date);
        updateTime();

        weatherIcon = findViewById(R.id.iv_weather_icon);
        temperatureText = findViewById(R.id.tv_weather_temper);
        locationText = findViewById(R.id.tv_weather_position);
        locationView = findViewById(R.id.ll_weather_location);

        onViewsReady();
    }

    protected void inflateLayout(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.lock_time_view, this);
    }

    protected void onViewsReady() {

    }

    /**
     * Each part is hidden when its input is empty. Only the temperature branch sets VISIBLE again,
     * so an icon or location hidden by one call stays hidden after a later call with values.
     */
    public void updateWeather(String prePeffix, String weatherType, String info, String location) {
        if (TextUtils.isEmpty(weatherType)) {
            weatherIcon.setVisibility(INVISIBLE);
        } else {
            weatherIcon.setImageResource(LockUiUtil.getWeatherIconRes(weatherType));
        }

        if (TextUtils.isEmpty(prePeffix) || TextUtils.isEmpty(info)) {
            temperatureText.setVisibility(GONE);
        } else {
            temperatureText.setText(prePeffix + "" + info);
            temperatureText.setVisibility(VISIBLE);
        }

        if (TextUtils.isEmpty(location)) {
            locationView.setVisibility(GONE);
        } else {
            locationText.setText(location);
        }
    }

    public void updateTime() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is 0–23 in the device's default time zone.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        String hourStr = "";
        String minuteStr = "";
        if (hour < 10) {
            hourStr += hour;
        } else {
            hourStr = String.valueOf(hour);
        }
        if (minute < 10) {
            minuteStr += minute;
        } else {
            minuteStr = String.valueOf(minute);
        }
        timeText.setText(hourStr + "" + minuteStr);


        String dateString = DateUtil.format("");
        // DAY_OF_WEEK ranges from 1 (Sunday) to 7 and is passed as is to getWeekName.
        dateString += "" + DateUtil.getWeekName(calendar.get(Calendar.DAY_OF_WEEK));

        SpannableStringBuilder spBuilder = new SpannableStringBuilder(dateString);
        int monthPosition = dateString.indexOf("");
        // Colours three characters starting at monthPosition; that range must lie inside
        // dateString, or setSpan throws IndexOutOfBoundsException.
        spBuilder.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.xm_white_50)), monthPosition,
                monthPosition + 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        dateText.setText(spBuilder);
    }
}
