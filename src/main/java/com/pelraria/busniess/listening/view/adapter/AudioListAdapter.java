/*
 * Shows track rows with either an order number or a playing indicator, plus the title, a formatted
 * play count and an icon chosen by unlock type. Taps drive the shared AudioPlayer and
 * ListeningNotification and may open the detail page. Exposure is reported through
 * PlayStatsReporter when a row is attached to the window, and a click report is sent on every
 * handled tap, both tagged with sourcePage. Row taps and play-button taps share onItemClick, which
 * branches on the isItemView flag.
 */
package com.pelraria.busniess.listening.view.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.player.ListeningNotification;
import com.pelraria.busniess.listening.request.PlayStatsReporter;
import com.pelraria.busniess.listening.view.activity.ListeningAudioDetailActivity;
import com.pelraria.common.helper.FontManager;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The same list object is handed to AudioPlayer.playList when a row is tapped.
     */
    private List<AudioBean> audioList;
    private Context context;
    private LayoutInflater inflater;
    private OnAudioSelectListener listener;
    /**
     * Passed to every playList call made from a tap.
     */
    private boolean autoPlayNext = true;
    /**
     * Sent as playSource in every exposure and click report.
     */
    private String sourcePage;
    /**
     * 已上报过曝光的音频 trackId，item 再次进入窗口时不重复上报。
     */
    private final List<String> reportedTrackIds = new ArrayList<>();
    public AudioListAdapter(Context context, List<AudioBean> list, String sourceType,OnAudioSelectListener listener){
        this.context = context;
        this.audioList = list;
        this.listener = listener;
        this.sourcePage = sourceType;
        inflater = LayoutInflater.from(context);
    }

    public interface OnAudioSelectListener {
        void onAudioSelected(AudioBean item, int playIndex,int pauseIndex);
    }

    public void setAutoPlayNext(boolean autoPlayNext) {
        this.autoPlayNext = autoPlayNext;
    }

    /**
     * When true, row taps never open ListeningAudioDetailActivity.
     */
    private boolean noDetailPage;

    public void setNoDetailPage(boolean noDetailPage) {
        this.noDetailPage = noDetailPage;
    }

    @Override
    public int getItemCount() {
        return audioList != null ? audioList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.d9, parent, false);
        AudioViewHolder holder = new AudioViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AudioBean audio = audioList.get(position);
        AudioViewHolder viewHolder = (AudioViewHolder)holder;
        bindItem(viewHolder, audio, position);
    }

    /**
     * 列表 item 进入窗口时上报曝光（action 为 "1"）。
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Skips holders that have no adapter position, and positions past the end of a list that
        // has shrunk. The list sits in an XRecyclerView, whose pull header is its row 0.
        int position = holder.getAdapterPosition() - 1;
        if (position < 0) {
            return;
        }
        List<AudioBean> list = audioList;
        if (list == null || list.size() <= position) {
            return;
        }
        AudioBean audio = list.get(position);
        reportTrackEvent(audio, true);
    }

    /**
     * 上报音频事件：action="1" 表示曝光（列表展示），action="2" 表示点击。
     * <p>
     * 曝光时 trackId 为空则不上报，同一 trackId 只上报一次。
     *
     * @param audio     当前音频实体
     * @param showEvent true 表示曝光（onViewAttachedToWindow）；false 表示点击
     */
    private void reportTrackEvent(AudioBean audio, boolean showEvent) {
        // Clicks are reported on every call, without the empty-trackId check or de-duplication.
        // reportedTrackIds is only ever added to, and contains() scans it linearly.
        String trackId = audio.getTrackId();
        if (showEvent) {
            if (TextUtils.isEmpty(trackId) || reportedTrackIds.contains(trackId)) {
                return;
            }
            reportedTrackIds.add(trackId);
            String albumId = audio.getAlbumId();
            // Concatenation turns the int into a string, for example 2 into "2".
            String unlockTypeId = "" + audio.getUnlockType();
            String playSource = sourcePage;
            String action = "1";
            PlayStatsReporter.reportMusicPlay("2", trackId, albumId, unlockTypeId,
                    action, playSource);
        } else {
            String albumId = audio.getAlbumId();
            String unlockTypeId = "" + audio.getUnlockType();
            String playSource = sourcePage;
            String action = "2";
            PlayStatsReporter.reportMusicPlay("2", trackId, albumId, unlockTypeId,
                    action, playSource);
        }
    }

    private void bindItem(final AudioViewHolder holder, final AudioBean audio,
                          final int position){
        // The first row gets a 12 dp top margin, and every other row restores the margin captured
        // from the layout. Holders are recycled across positions, so without the else branch a
        // holder first used at position 0 would keep 12 dp elsewhere.
        if (position == 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.topContainer.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dp2px(12);
            holder.topContainer.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.topContainer.getLayoutParams();
            layoutParams.topMargin = holder.defaultTopMargin;
            holder.topContainer.setLayoutParams(layoutParams);
        }
        final String order = audio.getOrder_num();
        // The indicator comes from the bean's own isPlaying and isPause flags, not from
        // AudioPlayer.
        updatePlayState(holder, audio.isPlaying(), audio.isPause(), order);
        holder.titleText.setText(audio.getTitle());
        holder.playCountText.setText(DateUtils.formatCount(StringUtils.toLong(audio.getPlay_count())));
        final int type = audio.getUnlockType();
        // Types 1, 2 and 5 each have their own icon; any other value gets R.drawable.q4.
        if (1 == type) {
            holder.unlockIcon.setImageResource(R.drawable.pk);
        }else if (2 == type) {
            holder.unlockIcon.setImageResource(R.drawable.q5);
        }else if (5 == type) {
            holder.unlockIcon.setImageResource(R.drawable.pj);
        }else{
            holder.unlockIcon.setImageResource(R.drawable.q4);
        }

        final AudioViewHolder audioViewHolder = holder;
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(audioViewHolder, audio, position, order, true);
            }
        });
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(audioViewHolder, audio, position, order, false);
            }
        });
    }

    /**
     * Returns early while ClickUtils blocks the tap, then reports the click before acting on
     * AudioPlayer.
     */
    private void onItemClick(AudioViewHolder holder, AudioBean audio,
                             int position, String order, boolean isItemView) {
        if (!ClickUtils.isClickable()) {
            return;
        }
        boolean play = false;
        reportTrackEvent(audio, false);
        // For unlock types 1, 2 and 5, the list is loaded at this position without calling
        // playCurrent. The listener gets the new index and the player index read before playList,
        // and this row is reset to show its order number. No notification action is sent, and the
        // detail-page block returns early.
        if (1 == audio.getUnlockType() || 2 == audio.getUnlockType() || 5 == audio.getUnlockType()) {
            int pause = AudioPlayer.getInstance().getIndex();
            AudioPlayer.getInstance().playList(audioList, position, autoPlayNext);
            if (listener != null) {
                listener.onAudioSelected(audio, position, pause);
            }
            updatePlayState(holder, false, false, order);
        }else{
            AudioBean playingAudio = AudioPlayer.getInstance().getCurrentAudio();
            AudioBean selectAudio = audioList.get(position);
            if (null != playingAudio) {
                // Same track as the player: in state 3 the button pauses, while a row tap leaves
                // playback running and only sets play. State 4 resumes. Any other state reloads
                // the list and calls playCurrent.
                if (TextUtils.equals(playingAudio.getTrackId(), selectAudio.getTrackId())) {
                    if (AudioPlayer.getInstance().getState() == 3) {
                        if (!isItemView) {
                            AudioPlayer.getInstance().pause();
                            updatePlayState(holder, false, true, order);
                        } else {
                            play = true;
                        }
                    } else if (AudioPlayer.getInstance().getState() == 4) {
                        AudioPlayer.getInstance().resume();
                        updatePlayState(holder, true, false, order);
                        play = true;
                    } else {
                        AudioPlayer.getInstance().playList(audioList, position, autoPlayNext);
                        AudioPlayer.getInstance().playCurrent();
                        updatePlayState(holder, true, false, order);
                        play = true;
                    }
                } else {
                    // A different track starts playing, but this path leaves the tapped row's
                    // indicator as it was.
                    AudioPlayer.getInstance().playList(audioList, position, autoPlayNext);
                    AudioPlayer.getInstance().playCurrent();
                    play = true;
                }
            } else {
                AudioPlayer.getInstance().playList(audioList, position, autoPlayNext);
                AudioPlayer.getInstance().playCurrent();
                updatePlayState(holder, true, false, order);
                play = true;
            }
            // The notification gets false only when the button paused a track in state 3; every
            // other path here sends true.
            ListeningNotification.getInstance().sendActionWithState("action_start_click", play);
        }
        // Opens the detail page only for row taps, and only when noDetailPage is false. It passes
        // the trackId, order number and album id.
        if (isItemView && !noDetailPage) {
            if (1 == audio.getUnlockType() || 2 == audio.getUnlockType() || 5 == audio.getUnlockType()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("ids", audio.getTrackId());
            bundle.putString("album_index", audio.getOrder_num());
            bundle.putString("album_id", audio.getAlbumId());
            ListeningAudioDetailActivity.start(context, bundle);
        }
    }

    /**
     * Playing shows the R.drawable.qc button and an animated GIF icon. Paused shows a static icon.
     * Neither shows order plus one, so order "4" displays "5". If both flags are true, the playing
     * branch wins.
     */
    private void updatePlayState(AudioViewHolder holder, boolean isPlaying, boolean isPausing, String order){
        if (isPlaying || isPausing) {
            holder.orderText.setVisibility(View.GONE);
            holder.playingIcon.setVisibility(View.VISIBLE);
            if (isPlaying) {
                holder.playButton.setImageResource(R.drawable.qc);
                ImageLoader.loadGif(context, holder.playingIcon, R.drawable.qe);
            } else {
                holder.playButton.setImageResource(R.drawable.qh);
                ImageLoader.loadResource(context, holder.playingIcon, R.drawable.qd);
            }
        }else{
            holder.playButton.setImageResource(R.drawable.qh);
            holder.playingIcon.setVisibility(View.GONE);
            holder.orderText.setVisibility(View.VISIBLE);
            holder.orderText.setText("" + (StringUtils.toInt(order) + 1));
        }
    }

    private class AudioViewHolder extends RecyclerView.ViewHolder{

        private RelativeLayout itemLayout;
        private ImageView playingIcon;
        private TextView orderText;
        private RelativeLayout topContainer;
        /**
         * Captured from the freshly inflated layout before any bind changes it, so recycled
         * holders can restore it.
         */
        private int defaultTopMargin;
        private TextView titleText;
        private TextView playCountText;
        private ImageView unlockIcon;
        private ImageView playButton;

        public AudioViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.t9);
            playingIcon = itemView.findViewById(R.id.le);
            orderText = itemView.findViewById(R.id.a1r);
            topContainer = itemView.findViewById(R.id.sa);
            defaultTopMargin = ((LinearLayout.LayoutParams) topContainer.getLayoutParams()).topMargin;
            titleText = itemView.findViewById(R.id.a2b);
            playCountText = itemView.findViewById(R.id.a0p);
            unlockIcon = itemView.findViewById(R.id.lg);
            playButton = itemView.findViewById(R.id.kv);
            // Applies the Bahnschrift typeface once per holder instead of on every bind.
            orderText.setTypeface(FontManager.getInstance().getBahnschrift());
        }
    }
}
