package com.pelraria.busniess.taskcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelraria.busniess.taskcenter.bean.TaskCenterSignItemBean;
import com.pelraria.busniess.taskcenter.holder.TaskSignHolder;

import java.util.List;

/**
 * The seven days of the sign-in strip, one TaskSignHolder each. The list is the caller's and is
 * changed in place.
 */
public class SignAdapter extends RecyclerView.Adapter<TaskSignHolder> {

    private final List<TaskCenterSignItemBean> list;
    private final Context context;
    /** Consecutive days signed, as the header last showed them. */
    private int signDays;

    public SignAdapter(List<TaskCenterSignItemBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    @Override
    public TaskSignHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return TaskSignHolder.create(LayoutInflater.from(context), parent);
    }

    @Override
    public void onBindViewHolder(TaskSignHolder holder, int position) {
        holder.bindSign(context, list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
