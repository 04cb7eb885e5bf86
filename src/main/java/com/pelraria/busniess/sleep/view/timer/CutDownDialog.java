/*
 * Shows a bottom-anchored dialog with a scrolling wheel of ten fixed time values from 5 to 90.
 * Each time it is shown, the wheel jumps to the value stored under "default_cut_down_time", or to
 * 30 when nothing is stored. Confirm reads the wheel's selected index, maps it back through the
 * same option list and hands the value to the listener; both buttons then dismiss. The options
 * must exist before the views are built, since the wheel labels are made from them.
 */
package com.pelraria.busniess.sleep.view.timer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.prefaceio.BaseDialog;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.sleep.view.loopview.LoopView;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;

public class CutDownDialog extends BaseDialog {

    private final Context context;

    private LoopView loopView;
    private TextView cancelView;
    private TextView confirmView;
    private OnTimeSelectListener selectListener;
    /**
     * Wheel row i shows timeOptions.get(i), so a wheel index maps straight back to a value here.
     */
    private List<Integer> timeOptions;

    public CutDownDialog(Context context) {
        super(context, R.style.hf);
        this.context = context;
        // Must precede initView: initLoopView iterates timeOptions, which would still be null
        // otherwise.
        initOptions();
        initView();
        initWindow();
    }

    private void initView() {
        setContentView(R.layout.ck);
        loopView = findViewById(R.id.a5q);
        cancelView = findViewById(R.id.vd);
        confirmView = findViewById(R.id.ve);
        initLoopView();
        bindListeners();
    }

    private void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.gravity = Gravity.BOTTOM;
        // Screen width less 40dp; e.g. a 1080px screen at density 3 gives 1080 - 120 = 960px.
        attributes.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dp2px(40);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
        // Only dismissal by touching outside is turned off here.
        setCanceledOnTouchOutside(false);
    }

    public void setOnSelectListener(OnTimeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public void show() {
        super.show();
        // Read on every show, so a default saved after construction is picked up; the fallback 30
        // sits at index 5 of the options.
        int defaultTime = SpStorage.getInt("default_cut_down_time", 30);
        int index = timeOptions.indexOf(defaultTime);
        loopView.setCurrentPosition(index);
    }

    private void initLoopView() {
        ArrayList<String> timeList = new ArrayList<>();
        for (Integer time : timeOptions) {
            timeList.add(time + "");
        }
        loopView.setCustomFont(false);
        loopView.setItems(timeList);
        loopView.setItemsVisibleCount(5);
        loopView.setTextSize(18);
    }

    private void initOptions() {
        timeOptions = new ArrayList<>();
        timeOptions.add(5);
        timeOptions.add(10);
        timeOptions.add(15);
        timeOptions.add(20);
        timeOptions.add(25);
        timeOptions.add(30);
        timeOptions.add(45);
        timeOptions.add(60);
        timeOptions.add(75);
        timeOptions.add(90);
    }

    private void bindListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectListener != null) {
                    // A negative index skips the callback, but the dialog is still dismissed
                    // below.
                    int selectedItem = loopView.getSelectedItem();
                    if (selectedItem >= 0) {
                        selectListener.onSelect(timeOptions.get(selectedItem));
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * onSelect receives the option value itself, e.g. 45, not the wheel index.
     */
    public interface OnTimeSelectListener {
        /**
         * Called with the selected time.
         *
         * @param time The selected time
         */
        void onSelect(int time);
    }

}
