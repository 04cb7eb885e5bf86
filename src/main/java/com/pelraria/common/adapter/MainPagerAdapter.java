package com.pelraria.common.adapter;

import com.pelraria.busniess.main.view.tab.BaseTabPage;

import java.util.ArrayList;

/**
 * The main screen's pager over its tab pages, which come and go with the config: a page that is
 * no longer listed is dropped from the pager, the others move to their new place.
 */
public class MainPagerAdapter extends HomePagerAdapter {

    public MainPagerAdapter(ArrayList<BaseTabPage> pages) {
        super(pages, null);
    }

    @Override
    public int getItemPosition(Object object) {
        int position = pages.indexOf(object);
        return position < 0 ? POSITION_NONE : position;
    }
}
