/*
 * A horizontal card with a weather icon and today's date. Its content is read again each time it
 * is attached to a window, from the weather JSON kept in preferences, so a card that stays
 * attached keeps the values of its last attach.
 */
package com.ellefen.android.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellefen.android.util.LockUiUtil;
import com.ellefen.android.util.TimeUtil;

import org.json.JSONObject;

import java.util.Date;

import lib.common.base.util.PrefsUtil;

/**
 * The weather card under the clock of the weather lock screen: today's weather icon and date, from
 * the weather CleanToolView last fetched.
 */
public class WeatherCardView extends LinearLayout {

    private final ImageView iconView;
    private final TextView dateText;

    public WeatherCardView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(16);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(dp(48), dp(48)));
        dateText = new TextView(context);
        dateText.setTextColor(0xFFFFFFFF);
        dateText.setTextSize(16);
        dateText.setPadding(dp(12), 0, 0, 0);
        addView(dateText);
    }

    /** The smaller card of short screens. */
    public void useCompactStyle() {
        // Meant to be called after construction; it replaces the sizes set there with 8 dp
        // padding, a 32 dp icon and 13 sp text.
        int pad = dp(8);
        setPadding(pad, pad, pad, pad);
        iconView.setLayoutParams(new LayoutParams(dp(32), dp(32)));
        dateText.setTextSize(13);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        dateText.setText(TimeUtil.formatDate(new Date()));
        // Stays empty when the stored JSON cannot be parsed. optString also gives an empty string
        // when "wtid" is absent, and the icon mapper then gets an empty code.
        String code = "";
        try {
            code = new JSONObject(PrefsUtil.getString(getContext(), "xm_weather_info", "{}")).optString("wtid");
        } catch (Exception ignored) {
        }
        iconView.setImageResource(LockUiUtil.getWeatherIconRes(TextUtils.isEmpty(code) ? "" : code));
    }

    /**
     * Rounds to the nearest pixel: 16 dp at density 2.75 is 44.0 + 0.5, truncated to 44.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
