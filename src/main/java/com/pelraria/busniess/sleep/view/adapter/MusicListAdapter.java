/*
 * Binds each piece to a row with its name, a state icon chosen by the pause flag and a lock tag
 * chosen by hasFee, and reports clicks with the row's index. It reads the caller's list by
 * reference, so the music page's setPause and setHasFee calls show once that page redraws the
 * sheet. A single flag, on by default, gates every click.
 */
package com.pelraria.busniess.sleep.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.busniess.sleep.bean.MusicDetailBean;
import com.pelraria.yuezou.R;

import java.util.List;

/**
 * The sleep music in the music page's bottom sheet: each piece with a play icon while paused and
 * a pause icon while it plays, and a lock tag while it must be unlocked. Clicks pass only while
 * enabled (the sheet turns them off while it slides away).
 */
public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.Holder> {

    public interface ItemClickListener {
        void onItemClick(int position, MusicDetailBean bean);
    }

    private final Context context;
    /**
     * Shared with the music page; the adapter only reads it.
     */
    private final List<MusicDetailBean> list;
    private ItemClickListener listener;
    /**
     * Starts true so rows are clickable before the sheet ever slides.
     */
    private boolean clickEnabled = true;

    public MusicListAdapter(Context context, List<MusicDetailBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Changes no row, so it needs no notify; every click checks it when it happens.
     */
    public void setItemClickEnabled(boolean enabled) {
        this.clickEnabled = enabled;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.sleep_music_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MusicDetailBean bean = list.get(position);
        // The bind-time position is reported on click, matching the index the music page passes to
        // play.
        final int index = position;
        holder.name.setText(bean.getMusicName());
        // The icon follows isPause on each bind; a piece marked not paused shows the other icon.
        holder.state.setImageResource(bean.isPause() ? R.drawable.s4 : R.drawable.s2);
        holder.lock.setVisibility(bean.isHasFee() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the flag and a listener must be present for a click to reach the page.
                if (clickEnabled && listener != null) {
                    listener.onItemClick(index, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView state;
        final TextView lock;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.sleep_music_name);
            state = itemView.findViewById(R.id.sleep_music_state);
            lock = itemView.findViewById(R.id.sleep_music_lock);
        }
    }
}
