/*
 * Turns the user's touch and scroll events into refresh and load-more requests. A WrapAdapter
 * wraps the given adapter and adds the shared header and footer views around its rows. Moves of
 * the finger while the list is at its top grow the header. The lift decides whether onRefresh
 * runs. An idle scroll that reaches the last row sets loadingData and calls onLoadMore. No further
 * load-more starts until setNoMore or loadMoreComplete clears that flag. Each change in the inner
 * adapter is passed on to the wrapper as a full data-set change.
 */
package com.pelraria.common.view.xrecycleview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A RecyclerView with pull-to-refresh and load-more: the given adapter is wrapped with a
 * {@link RefreshHeader} row at position 0 (so adapter positions are one more than the list's) and
 * a {@link LoadMoreView} row at the end. Pulling the header past its height calls
 * {@link LoadingListener#onRefresh()}; scrolling to the last row calls
 * {@link LoadingListener#onLoadMore()} until {@link #setNoMore(boolean)} says there is no more.
 */
public class XRecyclerView extends RecyclerView {

    /**
     * The inner adapter must not use view types 10000 or 10001. Its rows of those types would get
     * the header or footer view and would not reach its attach, detach or recycle callbacks.
     */
    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    /** The header grows by a third of the finger's move. */
    private static final float DRAG_RATE = 3;

    /**
     * Each of these two views exists once per list and is reused by the wrapper for its single
     * header row and its single footer row.
     */
    private RefreshHeader refreshHeader;
    private LoadMoreView footView;
    private WrapAdapter wrapAdapter;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    /**
     * True from onLoadMore until setNoMore or loadMoreComplete runs, and it blocks a second
     * load-more meanwhile.
     */
    private boolean loadingData;
    private boolean noMore;
    private LoadingListener loadingListener;
    /**
     * -1 means no finger position is known yet, so the first move after it reports a delta of 0
     * rather than a jump.
     */
    private float lastY = -1;

    /**
     * Every kind of change is passed on as a full notifyDataSetChanged. Positions in the wrapper
     * are shifted by the header row, so the inner adapter's ranges would not match the wrapper's
     * positions.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            wrapAdapter.notifyDataSetChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeader = new RefreshHeader(context);
        refreshHeader.showLoading();
        footView = new LoadMoreView(context);
        footView.showLoading();
        // The footer starts hidden.
        footView.setVisibility(GONE);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (!enabled) {
            footView.setState(LoadMoreView.STATE_DONE);
        }
        if (wrapAdapter != null) {
            // Turning load-more on or off adds or removes the footer row, and the wrapper's item
            // count changes by one with it.
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /** Ends a load-more; with true the footer says there is no more and load-more stops. */
    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        footView.setState(noMore ? LoadMoreView.STATE_NOMORE : LoadMoreView.STATE_DONE);
    }

    /**
     * This only ends the header's refresh and leaves loadingData and noMore as they are.
     */
    public void refreshComplete() {
        refreshHeader.completeRefresh();
    }

    public void loadMoreComplete() {
        loadingData = false;
        footView.setState(LoadMoreView.STATE_DONE);
    }

    /** Shows the header refreshing and calls onRefresh, as a pull would (only when enabled). */
    public void refresh() {
        if (pullRefreshEnabled && loadingListener != null) {
            refreshHeader.setState(RefreshHeader.STATE_REFRESHING);
            loadingListener.onRefresh();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        // A new wrapper is made for each adapter, so the header and footer are placed around the
        // new data.
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        adapter.registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Load-more starts only once the scroll has come to rest. It never starts while a refresh
        // is running or with a layout manager that is not linear.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || !loadingMoreEnabled
                || noMore || refreshHeader.getState() == RefreshHeader.STATE_REFRESHING
                || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // More rows than the header and the footer, and the last one in sight.
        if (layoutManager.getItemCount() > 2 && lastVisible >= layoutManager.getItemCount() - 1) {
            // For example, with 10 inner rows and load-more on, the list has 12 rows. Load-more
            // fires once row 11, the footer, is visible.
            loadingData = true;
            footView.setState(LoadMoreView.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This covers a gesture whose ACTION_DOWN never arrived here.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, a finger moving 30 px down gives deltaY 30, and the header grows by
                // 10.
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (isOnTop() && pullRefreshEnabled) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0
                            && refreshHeader.getState() < RefreshHeader.STATE_REFRESHING) {
                        // Skipping super here keeps the list from scrolling while the header is
                        // being stretched.
                        return false;
                    }
                }
                break;
            default:
                // Lifting or cancelling ends the gesture. The header's releaseRefresh decides
                // whether the pull went far enough to refresh.
                lastY = -1;
                if (isOnTop() && pullRefreshEnabled && refreshHeader.releaseRefresh()
                        && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** The header row is on screen, that is the list is scrolled to its top. */
    private boolean isOnTop() {
        // The header is a child of the list only while its row is laid out, which happens only at
        // the top.
        return refreshHeader.getParent() != null;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        private boolean isHeader(int position) {
            return position == 0;
        }

        private boolean isFooter(int position) {
            // With load-more off there is no footer row, so the last position belongs to the inner
            // adapter.
            return loadingMoreEnabled && position == getItemCount() - 1;
        }

        private boolean isContent(ViewHolder holder) {
            return holder.getItemViewType() != TYPE_REFRESH_HEADER && holder.getItemViewType() != TYPE_FOOTER;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header and one more for the footer when load-more is on.
            return adapter.getItemCount() + (loadingMoreEnabled ? 2 : 1);
        }

        @Override
        public int getItemViewType(int position) {
            if (isHeader(position)) {
                return TYPE_REFRESH_HEADER;
            }
            if (isFooter(position)) {
                return TYPE_FOOTER;
            }
            // Inner positions are one less than the wrapper's, and the same holds in getItemId and
            // onBindViewHolder.
            return adapter.getItemViewType(position - 1);
        }

        @Override
        public long getItemId(int position) {
            if (isHeader(position) || isFooter(position)) {
                return NO_ID;
            }
            return adapter.getItemId(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return fixed(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return fixed(footView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        private ViewHolder fixed(View view) {
            ViewHolder holder = new ViewHolder(view) {
            };
            // The header and the footer are single views: never handed to another holder.
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!isHeader(position) && !isFooter(position)) {
                adapter.onBindViewHolder(holder, position - 1);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewAttachedToWindow(ViewHolder holder) {
            // Only rows from the inner adapter are passed on, so it never sees the wrapper's own
            // holders.
            if (isContent(holder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (isContent(holder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onViewRecycled(ViewHolder holder) {
            if (isContent(holder)) {
                adapter.onViewRecycled(holder);
            }
        }
    }
}
