package com.pelraria.busniess.sleep.view.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Spacing of a horizontal list: an edge before the first and after the last item, a gap between. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int edge;
    private final int gap;

    public SpaceItemDecoration(int edge, int gap) {
        this.edge = edge;
        this.gap = gap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        outRect.left = position == 0 ? edge : gap / 2;
        outRect.right = position == count - 1 ? edge : gap / 2;
    }
}
