/*
 * Renders a list of strings as selectable chips and reports taps through OnNumberSelectListener.
 * The selection value is 1-based: the default of 1 highlights the first row, and values of 0 or
 * less highlight none. A tap highlights the tapped chip and reports its position plus one,
 * matching that convention.
 */
package com.pelraria.busniess.listening.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.yuezou.R;

import java.util.List;

public class NumberListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> numberList;
    private LayoutInflater inflater;
    private OnNumberSelectListener listener;
    /**
     * 1-based index of the highlighted row; setSelectedIndex takes effect on the next bind.
     */
    private int selectedIndex = 1;

    public NumberListAdapter(Context context, List<String> list, OnNumberSelectListener listener){
        this.numberList = list;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    public interface OnNumberSelectListener {
        void onNumberSelected(int item);
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getItemCount() {
        return numberList != null ? numberList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.d_, parent, false);
        NumberViewHolder holder = new NumberViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        String number = numberList.get(position);
        NumberViewHolder viewHolder = (NumberViewHolder)holder;
        bindNumberItem(viewHolder, number, position);
    }

    private void bindNumberItem(final NumberViewHolder holder, String number, final int position){
        // For example, selectedIndex 3 highlights position 2. A value larger than the list size
        // matches no row.
        boolean selected = (selectedIndex >= 1) ? position == selectedIndex - 1 : false;
        setItemSelected(holder, selected);

        holder.numberText.setText(number);
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights only this holder. selectedIndex is unchanged, and other rows keep
                // their look until they are rebound.
                setItemSelected(holder, true);
                if (listener != null) {
                    // Adds one so the reported value uses the same 1-based convention as
                    // selectedIndex.
                    listener.onNumberSelected(position + 1);
                }
            }
        });
    }

    /**
     * Selected chips use R.drawable.cy with R.color.lb text; unselected chips use R.drawable.cz
     * with R.color.dh.
     */
    private void setItemSelected(NumberViewHolder holder, boolean selected) {
        if (selected) {
            holder.backgroundLayout.setBackgroundResource(R.drawable.cy);
            holder.numberText.setTextColor(ResourceUtils.getColor(R.color.lb));
        } else {
            holder.backgroundLayout.setBackgroundResource(R.drawable.cz);
            holder.numberText.setTextColor(ResourceUtils.getColor(R.color.dh));
        }
    }

    private class NumberViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout itemLayout;
        private RelativeLayout backgroundLayout;
        private TextView numberText;

        public NumberViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.t9);
            backgroundLayout = itemView.findViewById(R.id.sm);
            numberText = itemView.findViewById(R.id.a1r);
        }
    }
}
