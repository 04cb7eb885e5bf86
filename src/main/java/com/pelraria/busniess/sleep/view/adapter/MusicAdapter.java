/*
 * Binds each piece of sleep music to a row with its name, a lock tag that follows hasFee, and a
 * text color chosen by night mode. A click hands the row's index and piece to the one listener, if
 * set. The adapter reads the caller's list by reference and never changes it.
 */
package com.pelraria.busniess.sleep.view.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.sleep.bean.MusicDetailBean;
import com.pelraria.yuezou.R;

import java.util.List;

/** The sleep music on the sleep home: a tile, a lock tag while it must be unlocked, the name. */
public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, MusicDetailBean bean);
    }

    private final Activity activity;
    /**
     * The caller's list, not a copy; its changes show only after the caller notifies the adapter.
     */
    private final List<MusicDetailBean> list;
    private OnItemClickListener listener;
    /**
     * Chooses the name color; setNightMode does not notify, so it takes effect on the next bind.
     */
    private boolean nightMode;

    public MusicAdapter(Activity activity, List<MusicDetailBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.sleep_music_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final MusicDetailBean bean = list.get(position);
        // The position at bind time is what the click reports; it is right as long as the list is
        // not changed without a notify.
        final int index = position;
        holder.name.setText(bean.getMusicName());
        holder.name.setTextColor(ResourceUtils.getColor(nightMode ? R.color.hv : R.color.hi));
        // The lock tag follows hasFee on each bind, so clearing it and notifying hides the tag.
        holder.lock.setVisibility(bean.isHasFee() ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener clicks do nothing.
                if (listener != null) {
                    listener.onItemClick(index, bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the name and lock views found once per inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView lock;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.sleep_music_name);
            lock = itemView.findViewById(R.id.sleep_music_lock);
        }
    }
}
