/*
 * Inflates layout h1 into a list row holder that adds no fields, bindings or overrides of its own,
 * so all row behaviour comes from BaseHolder.
 */
package com.pelraria.busniess.taskcenter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelraria.yuezou.R;

public class TaskDefaultHolder extends BaseHolder {

    public TaskDefaultHolder(View itemView) {
        super(itemView);
    }

    public static TaskDefaultHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.h1, parent, false);
        return new TaskDefaultHolder(view);
    }
}
