/*
 * Inflates its own layout and adds nothing to binding beyond BaseHolder.bind, so its content comes
 * from the layout and the base class.
 */
package com.pelraria.busniess.walk.view.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.walk.view.bean.BaseWalkBean;
import com.pelraria.yuezou.R;

public class SingleBannerHolder extends BaseHolder {

    public static SingleBannerHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.dc, parent, false);
        return new SingleBannerHolder(view);
    }

    private SingleBannerHolder(View view) {
        super(view);
    }

    @Override
    public void bind(Context context, BaseWalkBean baseBean) {
        super.bind(context, baseBean);
    }
}
