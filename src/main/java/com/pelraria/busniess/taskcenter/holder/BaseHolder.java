package com.pelraria.busniess.taskcenter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;

/**
 * Base of the task-center rows. A row that shows a task overrides {@link #bind}; the base binds
 * nothing (the list's header row has nothing to bind).
 */
public class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }

    public void bind(Context context, TaskCenterItemBean itemBean, int position) {
    }
}
