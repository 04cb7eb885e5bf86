/*
 * Inflates a card layout that binds no data of its own; bindData only passes through to the base
 * holder.
 */
package com.pelraria.busniess.mine.view.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.mine.bean.MineCardData;
import com.pelraria.yuezou.R;

public class BlankHolder extends BaseHolder {
    public static BlankHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.dc, parent, false);
        return new BlankHolder(view);
    }

    private BlankHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(MineCardData data) {
        super.bindData(data);
    }
}
