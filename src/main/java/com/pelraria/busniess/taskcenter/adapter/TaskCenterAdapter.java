package com.pelraria.busniess.taskcenter.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;
import com.pelraria.busniess.taskcenter.holder.BaseHolder;
import com.pelraria.busniess.taskcenter.holder.TaskDefaultHolder;
import com.pelraria.busniess.taskcenter.holder.TaskItemHolder;

import java.util.List;

/**
 * The task list by item kind: the header row (itemType 2) and task rows (itemType 1). The list is
 * the caller's and is changed in place.
 */
public class TaskCenterAdapter extends RecyclerView.Adapter<BaseHolder> {

    private static final int TYPE_HEADER = 2;

    private final List<TaskCenterItemBean> list;
    private final Activity activity;

    public TaskCenterAdapter(List<TaskCenterItemBean> list, Activity activity) {
        this.list = list;
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getItemType();
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Task buttons need an Activity as their context.
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == TYPE_HEADER) {
            return TaskDefaultHolder.create(inflater, parent);
        }
        return TaskItemHolder.create(inflater, parent);
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, int position) {
        holder.bind(activity, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
