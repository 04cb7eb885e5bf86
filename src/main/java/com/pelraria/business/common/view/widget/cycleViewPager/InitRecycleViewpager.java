package com.pelraria.business.common.view.widget.cycleViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A banner carousel: one page per item, made from the given layout and filled by the binder. Once
 * started it turns to the next page every three seconds, back to the first after the last.
 */
public class InitRecycleViewpager extends FrameLayout {

    private static final long INTERVAL_MS = 3000;

    public interface ItemBinder {
        void bindItem(View itemView, int position);
    }

    public interface PageChangeListener {
        void onPageChanged(int position);
    }

    private final ViewPager pager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int count;
    private boolean running;
    private PageChangeListener pageChangeListener;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (running && count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public InitRecycleViewpager(Context context) {
        this(context, null);
    }

    public InitRecycleViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageChanged(position);
                }
            }
        });
    }

    public void setData(final int layoutId, List<?> items, final ItemBinder binder) {
        count = items == null ? 0 : items.size();
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View item = LayoutInflater.from(container.getContext()).inflate(layoutId, container, false);
                binder.bindItem(item, position);
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setPageChangeListener(PageChangeListener listener) {
        pageChangeListener = listener;
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    public void start() {
        handler.removeCallbacks(turn);
        running = true;
        handler.postDelayed(turn, INTERVAL_MS);
    }

    public void pause() {
        running = false;
        handler.removeCallbacks(turn);
    }

    public void resume() {
        start();
    }
}
