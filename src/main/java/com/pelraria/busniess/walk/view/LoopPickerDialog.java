/*
 * Shows a full-width picker dialog anchored to the bottom of the screen, with a scrolling LoopView
 * of string options chosen by an integer type, and sends the chosen value through
 * OnItemSelectListener. setTypeAndDefault must be called before show(). show() builds or reuses
 * that type's list from ItemCache, fills the LoopView and scrolls it to the default value. The
 * views exist only after onCreate, which Android runs on the first show(), so the selection and
 * tip text are applied after super.show(). Confirm passes the type and the selected value to the
 * listener and dismisses; cancel only dismisses.
 */
package com.pelraria.busniess.walk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelraria.busniess.sleep.view.loopview.LoopView;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;

public class LoopPickerDialog extends Dialog {

    private int type;
    /**
     * Value the wheel scrolls to on show: either the caller's value or the type's fallback picked
     * in setTypeAndDefault.
     */
    private String defaultValue;
    private TextView cancelView;
    private TextView confirmView;
    private TextView tipTextView;
    private String tipText;
    private LoopView loopView;
    private OnItemSelectListener listener;
    private ItemCache itemCache = new ItemCache();

    public LoopPickerDialog(Context context) {
        super(context, R.style.hf);
        applyWindowLayout();
    }

    /**
     * Runs from the constructor, so the window is sized before the first show: it spans the screen
     * width, wraps its content height and sits at the bottom.
     */
    private void applyWindowLayout() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.FILL_HORIZONTAL | Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    public void applyAnimation(int res) {
        getWindow().setWindowAnimations(res);
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty defValue falls back by type. Type 2 uses "20" and type 16 uses "10000", both
     * entries in the lists ItemCache builds for them; type 1 uses the second of its two strings;
     * any other type gets an empty string. Returns this so calls can be chained.
     */
    public LoopPickerDialog setTypeAndDefault(int type, String defValue) {
        this.type = type;
        String tempDef;
        switch (type) {
            case 1:
                tempDef = getContext().getString(R.string.j3);
                break;
            case 2:
                tempDef = "20";
                break;
            case 16:
                tempDef = "10000";
                break;
            default:
                tempDef = "";
                break;
        }
        defaultValue = !StringUtils.isEmpty(defValue) ? defValue : tempDef;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // Called after super.show() because the first show runs onCreate, which looks up loopView
        // and tipTextView; before that loopView is null and selectCurrent does nothing.
        selectCurrent(defaultValue);
        if (!TextUtils.isEmpty(tipText)) {
            tipTextView.setText(tipText);
        }
    }

    private void selectCurrent(String defValue) {
        if (loopView != null) {
            List<String> items = itemCache.getItems(type);
            loopView.setItems(items);
            // With no default the middle item is chosen. For example, type 2's 116 items give
            // index 58, which is "63". Otherwise the default's position in the list is used.
            int i = TextUtils.isEmpty(defValue) ? items.size() / 2 : items.indexOf(defValue);
            loopView.setCurrentPosition(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ci);
        loopView = (LoopView) findViewById(R.id.p1);
        cancelView = (TextView) findViewById(R.id.z3);
        confirmView = (TextView) findViewById(R.id.zb);
        tipTextView = (TextView) findViewById(R.id.a2z);

        bindClickListeners();
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports only when a listener is set and getSelectedItem is non-negative; the
                // dialog closes in every case.
                if (listener != null && loopView.getSelectedItem() >= 0) {
                    listener.onItemSelected(type, loopView.getSelectItemObj().getValue());
                }
                dismiss();
            }
        });
    }

    public interface OnItemSelectListener {
        void onItemSelected(int type, String value);
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    // Builds and caches the picker items for each type.
    private class ItemCache {
        private SparseArray<List<String>> itemsByType = new SparseArray<>();

        /**
         * Builds a type's list once and returns the same list on later shows; an unknown type
         * caches an empty list. Type 16 gives 29 entries from "2000" to "30000" in steps of 1000,
         * type 2 gives 116 entries from "5" to "120", and type 1 gives two localized strings.
         */
        private List<String> getItems(int type) {
            List<String> items = itemsByType.get(type);
            if (null == items) {
                items = new ArrayList<>();
                switch (type) {
                    case 16:
                        for (int i = 2000; i <= 30000; i += 1000) {
                            items.add(String.valueOf(i));
                        }
                        break;
                    case 2:
                        for (int i = 5; i <= 120; i++) {
                            items.add(String.valueOf(i));
                        }
                        break;
                    case 1:
                        items.add(getContext().getString(R.string.t4));
                        items.add(getContext().getString(R.string.j3));
                        break;
                    default:
                        break;
                }
                itemsByType.put(type, items);
            }
            return items;
        }
    }
}
