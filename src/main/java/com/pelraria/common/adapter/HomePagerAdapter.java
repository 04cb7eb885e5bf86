/*
 * The tab pages are themselves the views, so instantiateItem hands back the page as the pager's
 * key object, and isViewFromObject compares by identity. Pages are kept in the list after removal
 * and are reused when the pager comes back to them.
 */
package com.pelraria.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.busniess.main.view.tab.BaseTabPage;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a ViewPager through ready-made tab pages (views), each with its title.
 */
public class HomePagerAdapter extends PagerAdapter {

    protected final ArrayList<BaseTabPage> pages;
    private final List<String> titles;

    public HomePagerAdapter(ArrayList<BaseTabPage> pages, List<String> titles) {
        this.pages = pages;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseTabPage page = pages.get(position);
        // A page that still has a parent is not added again, because adding a view that already
        // has a parent throws.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Missing titles or a position past their end give no title.
        return titles != null && position < titles.size() ? titles.get(position) : null;
    }
}
