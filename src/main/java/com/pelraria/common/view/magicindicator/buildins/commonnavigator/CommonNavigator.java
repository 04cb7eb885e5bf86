/*
 * Builds a horizontal scroll view over a content frame that stacks the title row with the
 * indicator layer above it. setAdapter creates one title view per adapter entry, plus the
 * indicator. Each time the content frame is laid out, the titles' bounds are gathered into
 * positions and handed to the indicator, which is then placed at the current index. Pager events
 * update the title selection, move the indicator and, outside adjust mode, scroll the row.
 * setAdjustMode must come before setAdapter, because the title layout params are chosen as the
 * titles are added.
 */
package com.pelraria.common.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pelraria.common.view.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.pelraria.common.view.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.pelraria.common.view.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tab titles from a {@link CommonNavigatorAdapter} with the adapter's indicator laid over
 * it. In adjust mode the titles share the width equally; otherwise they keep their own width and
 * the row scrolls so the current title sits at scrollPivotX of the width.
 */
public class CommonNavigator extends FrameLayout {

    private final HorizontalScrollView scrollView;
    private final LinearLayout titleContainer;
    private final FrameLayout indicatorContainer;
    private CommonNavigatorAdapter adapter;
    private IPagerIndicator indicator;
    /**
     * Bounds of each title in the content frame's coordinates, rebuilt on every content layout;
     * the indicator receives this same list instance.
     */
    private final List<Rect> positions = new ArrayList<>();
    /**
     * Fraction of the navigator width at which the selected title's centre is placed when
     * scrolling; 0.5 puts it in the middle.
     */
    private float scrollPivotX = 0.5f;
    private boolean adjustMode;
    /**
     * Index last selected; it survives setAdapter, so a new adapter keeps the selection.
     */
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the content to at least the visible width, which lets the
        // adjust-mode weights divide the full width.
        scrollView.setFillViewport(true);
        FrameLayout content = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                // Title bounds are only known after layout, so they are gathered here rather than
                // in setAdapter.
                providePositions();
            }
        };
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer = new FrameLayout(context);
        content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added after the title row, so the indicator draws over the titles.
        content.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titleContainer.removeAllViews();
        indicatorContainer.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            // The adapter must return a View; the cast fails otherwise.
            View title = (View) adapter.getTitleView(getContext(), i);
            // In adjust mode a zero width with weight 1 gives every title an equal share;
            // otherwise each title takes its own width.
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, lp);
        }
        indicator = adapter == null ? null : adapter.getIndicator(getContext());
        if (indicator != null) {
            indicatorContainer.addView((View) indicator,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Re-applies the selection to the new titles; if currentIndex is past the new count, every
        // title is deselected.
        select(currentIndex);
    }

    private void providePositions() {
        positions.clear();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            positions.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(positions);
            // Places the indicator on the current tab with zero offset, so it is right after a
            // relayout even when no scroll event follows.
            indicator.onPageScrolled(currentIndex, 0, 0);
        }
    }

    private void select(int index) {
        currentIndex = index;
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            // Every title view must implement IPagerTitleView, or this cast fails.
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == index) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        select(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        // Positions stay empty until the first layout, so a selection before then skips the
        // scroll.
        if (!adjustMode && position < positions.size()) {
            Rect title = positions.get(position);
            // Example: a title spanning 300 to 500 (centre 400), a width of 360 and a pivot of 0.5
            // give a scroll to 400 − 180 = 220; HorizontalScrollView clamps targets that are out
            // of range.
            scrollView.smoothScrollTo(title.centerX() - (int) (getWidth() * scrollPivotX), 0);
        }
    }

    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
