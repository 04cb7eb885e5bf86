package com.pelraria.common.view.magicindicator.buildins.commonnavigator.abs;

/**
 * A tab title (implemented by a View): told when its page becomes, or stops being, the current
 * one.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
