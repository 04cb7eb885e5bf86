package com.pelraria.common.view.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the current tab (implemented by a View). It gets the tab bounds once laid out,
 * then the pager's scroll positions.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /** The bounds of each tab title, in the navigator's coordinates. */
    void onPositionDataProvide(List<Rect> positions);
}
