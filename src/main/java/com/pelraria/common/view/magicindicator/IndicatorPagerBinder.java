/*
 * Adds one listener to the pager that relays each of the three page callbacks, the indicator first
 * and then the caller's listener, so the navigator has already moved when the caller sees the
 * event. The listener is never removed; binding the same pager twice adds a second one, and the
 * indicator then gets each event twice.
 */
package com.pelraria.common.view.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Ties a MagicIndicator to a ViewPager: page events go to the indicator, then to the caller's
 * listener (which may be null).
 */
public final class IndicatorPagerBinder {

    /**
     * Static helper only; no instances.
     */
    private IndicatorPagerBinder() {
    }

    public static void bind(final MagicIndicator indicator, ViewPager viewPager,
                            final ViewPager.OnPageChangeListener listener) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // A null listener is allowed, and then only the indicator is driven.
                if (listener != null) {
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }
}
