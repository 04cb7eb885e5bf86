/*
 * Binds AudioBean albums to RecyclerView rows showing a cover, album title, a numbered index label
 * and an optional track count. Row taps and play-button taps go through a repeat-tap gate and are
 * forwarded to an OnAlbumActionListener. Both forwards are skipped when the listener is null.
 */
package com.pelraria.busniess.listening.view.adapter;

import android.content.Context;
import android.shadow.branch.widgets.RoundCornerImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.yuezou.R;

import java.util.List;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied; getItemCount treats null as empty.
     */
    private List<AudioBean> albumList;
    private LayoutInflater inflater;
    private OnAlbumActionListener listener;

    public AlbumListAdapter(Context context, List<AudioBean> list, OnAlbumActionListener listener){
        this.context = context;
        this.albumList = list;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    /**
     * onAlbumClick receives row taps; onAlbumPlayClick receives play-button taps together with the
     * position captured at bind time.
     */
    public interface OnAlbumActionListener {
        void onAlbumClick(AudioBean item);
        void onAlbumPlayClick(AudioBean album, int position);
    }

    @Override
    public int getItemCount() {
        return albumList != null ? albumList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.de, parent, false);
        AlbumViewHolder holder = new AlbumViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AudioBean album = albumList.get(position);
        AlbumViewHolder viewHolder = (AlbumViewHolder)holder;
        bindAlbumItem(viewHolder, album, position);
    }

    private void bindAlbumItem(AlbumViewHolder holder, final AudioBean album, final int position){
        ImageLoader.loadCoverImage(context, holder.coverImage, album.getCoverUrl());
        holder.titleText.setText(album.getAlbumTitle());

        // The label shows order_num plus one. For example, "0" is formatted into R.string.l_ as 1.
        int order = StringUtils.toInt(album.getOrder_num());
        holder.indexText.setText(String.format(ResourceUtils.getString(R.string.l_), (order + 1)));

        String totalCount = album.getTotalCount();
        // The count is shown only when totalCount is non-empty and parses to more than 0, so "0"
        // hides it. The format receives the raw string, not the parsed number.
        if (!StringUtils.isEmpty(totalCount) && StringUtils.toInt(totalCount) > 0) {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(String.format(ResourceUtils.getString(R.string.bw), album.getTotalCount()));
        } else {
            holder.countText.setVisibility(View.GONE);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both click handlers pass through ClickUtils.isClickable() before reaching the
                // listener.
                if (!ClickUtils.isClickable()) {
                    return;
                }
                if (listener != null) {
                    listener.onAlbumClick(album);
                }
            }
        });

        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isClickable()) {
                    return;
                }
                if (listener != null) {
                    listener.onAlbumPlayClick(album, position);
                }
            }
        });
    }

    /**
     * Looks up every child view once per inflated row, so binding only sets values.
     */
    private class AlbumViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout itemLayout;
        private RoundCornerImageView coverImage;
        private TextView titleText;
        private TextView indexText;
        private TextView countText;
        private ImageView playButton;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.sp);
            coverImage = itemView.findViewById(R.id.ja);
            titleText = itemView.findViewById(R.id.yk);
            indexText = itemView.findViewById(R.id.a1l);
            countText = itemView.findViewById(R.id.yi);
            playButton = itemView.findViewById(R.id.jb);
        }
    }
}
