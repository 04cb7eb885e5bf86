/*
 * Shows a collapsible four-column grid of page-range labels and reports which one the user picks.
 * loadPages rebuilds the pageNames list that the adapter reads directly and stores the panel
 * height, so it should run before show, which uses that height for both instant and animated
 * expansion. show and hide switch visibility, update the expanded flag and optionally notify the
 * toggle listener. Taps in the adapter are forwarded to the select listener and logged through
 * EventTracker.
 */
package com.pelraria.busniess.listening.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.listening.view.adapter.NumberListAdapter;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumDiversityView extends LinearLayout {

    private Context context;
    private RecyclerView recyclerView;
    private int targetHeight;
    private OnToggleListener toggleListener;
    private boolean expanded;
    private NumberListAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so loadPages changes it in place and then
     * calls notifyDataSetChanged instead of passing in a new list.
     */
    private List<String> pageNames = new ArrayList<>();
    private OnSelectListener selectListener;

    public AlbumDiversityView(Context context) {
        this(context, null);
    }

    public AlbumDiversityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumDiversityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.hb, this);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        recyclerView = (RecyclerView) findViewById(R.id.rd);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.addItemDecoration(new SpaceItemDecoration(4, DensityUtils.dp2px(15), true));
        // The adapter reports the tapped index, which is passed on unchanged to selectListener
        // when one is set; the click is logged even when there is no listener.
        adapter = new NumberListAdapter(context, pageNames, new NumberListAdapter.OnNumberSelectListener() {
            @Override
            public void onNumberSelected(int position) {
                if (selectListener != null) {
                    selectListener.onSelect(position);
                }
                EventTracker.trackEvent("2900019", "page", "", "", "", "click");
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only the highlight changes, but a full rebind is used so that both the previously selected
     * cell and the newly selected cell redraw.
     */
    public void setSelectPage(int page) {
        adapter.setSelectedIndex(page);
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds one label per page in blocks of 20, with album as the total count that closes the
     * last range; for example album 45 and page 3 give 1-20, 21-40 and 41-45. cellSize becomes the
     * height the panel expands to.
     */
    public void loadPages(int album, int page, int cellSize) {
        targetHeight = cellSize;
        pageNames.clear();
        int maxPageCount = 20;
        for (int i = 0; i < page; i++) {
            String pageName;
            // The last page ends at album rather than at a full multiple of 20.
            if (i == page - 1) {
                pageName = String.format("%d-%d", (i * maxPageCount) + 1, album);
            } else {
                pageName = String.format("%d-%d", (i * maxPageCount) + 1, (i + 1) * maxPageCount);
            }
            pageNames.add(pageName);
        }
        adapter.notifyDataSetChanged();
    }

    public void show(boolean withAnim, boolean notify) {
        if (withAnim) {
            expand(notify);
        } else {
            // A height of 0 left by an earlier collapse animation is restored to targetHeight,
            // otherwise the view would be visible but take no space.
            if (getLayoutParams() != null && getLayoutParams().height == 0) {
                setViewHeight(targetHeight);
            }
            setVisibility(VISIBLE);
            if (notify) {
                notifyToggle(true);
            }
            expanded = true;
        }
        EventTracker.trackEvent("2900019", "page", "", "", "", "show");
    }

    public void hide(boolean withAnim, boolean notify) {
        if (withAnim) {
            collapse(notify);
        } else {
            setVisibility(GONE);
            if (notify) {
                notifyToggle(false);
            }
            expanded = false;
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Requires getLayoutParams to be non-null, which means the view must already have been added
     * to a parent.
     */
    private void setViewHeight(int value) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = value;
        setLayoutParams(layoutParams);
    }

    /**
     * Animates the height from 0 to targetHeight over 300 ms, first setting the height to 1 pixel
     * so that any earlier height is replaced. expanded is set right away, so isExpanded reports
     * true during the animation. The toggle callback fires only on the frame whose value equals
     * targetHeight.
     */
    private void expand(final boolean notify) {
        setVisibility(VISIBLE);
        setViewHeight(1);
        ValueAnimator alphaAni = ValueAnimator.ofFloat(0, targetHeight);
        alphaAni.setDuration(300L);
        alphaAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float height = (float) animation.getAnimatedValue();
                setViewHeight((int) height);
                if (height == targetHeight) {
                    if (notify) {
                        notifyToggle(true);
                    }
                    expanded = true;
                }
            }
        });
        alphaAni.start();
        expanded = true;
    }

    /**
     * Runs the reverse animation from targetHeight down to 0 and reports the collapse when the
     * value reaches 0. expanded becomes false immediately, before the animation ends.
     */
    private void collapse(final boolean notify) {
        setVisibility(GONE);
        ValueAnimator alphaAni = ValueAnimator.ofFloat(targetHeight, 0);
        alphaAni.setDuration(300L);
        alphaAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float height = (float) animation.getAnimatedValue();
                setViewHeight((int) height);
                if (height == 0) {
                    if (notify) {
                        notifyToggle(false);
                    }
                    expanded = false;
                }
            }
        });
        alphaAni.start();
        expanded = false;
    }

    public void setToggleListener(OnToggleListener listener) {
        this.toggleListener = listener;
    }

    public void setSelectClickListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * Shared by the instant and animated paths of show and hide; when no listener is set, no
     * callback is made.
     */
    private void notifyToggle(boolean show) {
        if (toggleListener != null) {
            toggleListener.onToggle(show);
        }
    }

    public interface OnToggleListener {
        void onToggle(boolean expanded);
    }

    public interface OnSelectListener {
        void onSelect(int page);
    }
}
