/*
 * RecyclerView adapter that shows one row per AudioBean, each with a title, a container and an
 * action image, and passes taps to an OnAudioItemListener. Every row is inflated from the same
 * layout, so there is one view type, and onBindViewHolder casts each holder to AudioViewHolder.
 * Both click handlers first ask ClickUtils.isClickAllowed and drop the tap when it returns false.
 * They then call the listener only if one was supplied.
 */
package com.pelraria.busniess.listening.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.yuezou.R;

import java.util.List;

public class AudioListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is held by reference. A null list shows zero rows, and changes made to the
     * list appear only after the caller calls a notify method.
     */
    private List<AudioBean> audioList;
    private OnAudioItemListener listener;

    private LayoutInflater inflater;
    private Context context;

    public AudioListAdapter2(Context context, List<AudioBean> list, OnAudioItemListener listener) {
        this.context = context;
        this.audioList = list;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        if(audioList != null){
            return audioList.size();
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.df, parent, false);
        return new AudioViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AudioBean audioBean = audioList.get(position);
        bindItem((AudioViewHolder) holder, audioBean, position);
    }

    /**
     * Clicking the container passes only the bean. Clicking the action image also passes the
     * position this row was bound at.
     */
    private void bindItem(AudioViewHolder holder, final AudioBean audioBean, final int position) {
        holder.titleView.setText(audioBean.getTitle());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isClickAllowed()){
                    return;
                }
                if(listener != null){
                    listener.onItemClick(audioBean);
                }
            }
        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!ClickUtils.isClickAllowed()){
                    return;
                }
                if(listener != null){
                    listener.onItemActionClick(audioBean, position);
                }
            }
        });
    }

    /**
     * Looks up the three child views once per inflated row, so rebinding a recycled row does not
     * search the view tree again.
     */
    private class AudioViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView actionButton;
        private RelativeLayout container;

        public AudioViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.sq);
            titleView = (TextView) itemView.findViewById(R.id.a3b);
            actionButton = (ImageView) itemView.findViewById(R.id.lw);
        }
    }

    /**
     * Callbacks for a row tap and an action-image tap. Both run only after the click-rate check
     * has passed.
     */
    public interface OnAudioItemListener {
        void onItemClick(AudioBean audioBean);

        void onItemActionClick(AudioBean audioBean, int position);
    }
}
