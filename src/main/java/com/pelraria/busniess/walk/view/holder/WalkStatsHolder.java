/*
 * Renders a card of three statistics: distance, calories and minutes. The values come from a
 * WalkStatsBean when logged in and are fixed at 0 otherwise. Each item is a click target.
 */
package com.pelraria.busniess.walk.view.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.app.info.AppInfo;
import com.pelraria.busniess.walk.view.bean.BaseWalkBean;
import com.pelraria.busniess.walk.view.bean.WalkStatsBean;
import com.pelraria.common.helper.FontManager;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.yuezou.R;

/**
 * 运动页统计区域的 ViewHolder，展示三项统计数值。
 */
public class WalkStatsHolder extends BaseHolder implements View.OnClickListener {

    private TextView firstValue;
    private LinearLayout firstItem;
    private TextView secondValue;
    private LinearLayout secondItem;
    private TextView thirdValue;
    private LinearLayout thirdItem;

    /**
     * 创建统计区域的 ViewHolder。
     */
    public static WalkStatsHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.i3, parent, false);
        return new WalkStatsHolder(view);
    }

    /**
     * Looks up the three value views and their item containers, gives all values one font, and
     * registers this holder as each item's click listener.
     */
    private WalkStatsHolder(View view) {
        super(view);
        // 收集三组统计项的视图依赖。
        firstValue = view.findViewById(R.id.zr);
        secondValue = view.findViewById(R.id.a48);
        thirdValue = view.findViewById(R.id.a46);
        firstItem = view.findViewById(R.id.ec);
        secondItem = view.findViewById(R.id.xp);
        thirdItem = view.findViewById(R.id.ce);

        // 三个统计数值使用同一字体。
        Typeface typeface = FontManager.getInstance().getBebasRegular();
        firstValue.setTypeface(typeface);
        secondValue.setTypeface(typeface);
        thirdValue.setTypeface(typeface);

        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        thirdItem.setOnClickListener(this);
    }

    @Override
    public void bind(Context context, BaseWalkBean data) {
        super.bind(context, data);
        // Other bean types leave the current values in place.
        if (!(data instanceof WalkStatsBean)) {
            return;
        }
        WalkStatsBean statsBean = (WalkStatsBean) data;
        // Each field falls back to "0" when empty, so a bean with only a calorie value shows 0,
        // that value, and 0.
        if (AppInfo.isLogin()) {
            // 登录态下展示统计值，空值兜底为 0。
            String distance = statsBean.getDistance();
            if (TextUtils.isEmpty(distance)) {
                distance = "0";
            }
            firstValue.setText(distance);

            String calorie = statsBean.getCalorie();
            if (TextUtils.isEmpty(calorie)) {
                calorie = "0";
            }
            secondValue.setText(calorie);

            String minute = statsBean.getMinute();
            if (TextUtils.isEmpty(minute)) {
                minute = "0";
            }
            thirdValue.setText(minute);
        } else {
            firstValue.setText("0");
            secondValue.setText("0");
            thirdValue.setText("0");
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks rejected by ClickUtils return here; accepted clicks currently perform no action
        // either.
        if (!ClickUtils.isValidClick()) {
            return;
        }
    }
}
