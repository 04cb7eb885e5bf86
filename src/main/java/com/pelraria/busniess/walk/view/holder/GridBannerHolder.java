/*
 * Shows two banner sections taken from WalkManager: a four-column grid using ImageBannerAdapter
 * and a vertical list using BannerAdapter. Both adapters are created again on every bind. The list
 * RecyclerView gets an explicit height equal to the row height times the number of list banners.
 */
package com.pelraria.busniess.walk.view.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.adapter.BannerAdapter;
import com.pelraria.busniess.walk.view.adapter.ImageBannerAdapter;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.busniess.walk.view.bean.BaseWalkBean;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;

import java.util.List;

public class GridBannerHolder extends BaseHolder {

    private RecyclerView gridRecycler;
    private RecyclerView listRecycler;

    public static GridBannerHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.i1, parent, false);
        return new GridBannerHolder(view);
    }

    private GridBannerHolder(View view) {
        super(view);
        gridRecycler = (RecyclerView) view.findViewById(R.id.rd);
        gridRecycler.setLayoutManager(new GridLayoutManager(view.getContext(), 4));
        listRecycler = (RecyclerView) view.findViewById(R.id.re);
        LinearLayoutManager manager = new LinearLayoutManager(view.getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecycler.setLayoutManager(manager);
    }

    @Override
    public void bind(final Context context, BaseWalkBean baseBean) {
        super.bind(context, baseBean);
        List<Banner> gridBanners = WalkManager.getInstance().getGridBanners();
        ImageBannerAdapter gridAdapter = new ImageBannerAdapter(this.context, gridBanners);
        gridRecycler.setAdapter(gridAdapter);
        List<Banner> listBanners = WalkManager.getInstance().getListBanners();
        ViewGroup.LayoutParams params = listRecycler.getLayoutParams();
        // Item width scaled from a 375-wide design, where items are 345 wide.
        int listItemWidth = (int) (ScreenUtils.getScreenWidth(context) / 375.0F * 345.0F);
        // Row height is the item width times a fixed ratio, truncated, then multiplied by the
        // banner count. A 750-pixel screen gives a 690 item width and rows of about 200, so three
        // banners give about 600; an empty list gives 0.
        params.height = (int) (listItemWidth * 0.28985506F) * listBanners.size();
        listRecycler.setLayoutParams(params);
        // Passes the same item width so BannerAdapter derives each image's height from it.
        BannerAdapter listAdapter = new BannerAdapter(this.context, listBanners, listItemWidth);
        listRecycler.setAdapter(listAdapter);
    }
}
