/*
 * Runs a playlist through a PlaybackEngine as one lazily created singleton, and reports play
 * statistics along the way. Callers first set the list with play or playList, which save the
 * outgoing state into one of three PlaySession slots, then start with playCurrent or startPlaying.
 * startPlayback builds a fresh engine and prepares it asynchronously. onPrepared hands over to
 * startPlayer, which takes audio focus, starts playback, posts events, reloads today's listening
 * total, pauses locked items, saves history and applies a pending seek. Pause, stop and track
 * switches flush session data through recordSession. A main-looper handler ticks once a second
 * while the engine reports state 3.
 */
package com.pelraria.busniess.listening.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.listening.db.AlbumHistoryDao;
import com.pelraria.busniess.listening.db.TrackHistoryDao;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.bean.PlaySession;
import com.pelraria.busniess.listening.bean.TrackRecordBean;
import com.pelraria.busniess.listening.request.PlayStatsReporter;
import com.pelraria.busniess.listening.service.ListeningNotifyService;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频播放控制类。
 */
public class AudioPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {

    /**
     * Replaced by a new engine on every startPlayback and set to null by stop or a failed setup,
     * so every user checks it for null first.
     */
    private PlaybackEngine mediaPlayer;

    private static AudioPlayer instance;
    public boolean enabled = false;
    private List<AudioBean> playlist; // 播放列表
    /**
     * Stays -1 until a list is set; getAudioAt returns null for it, so nothing plays.
     */
    private int currentIndex = -1; // 当前播放的索引

    /**
     * Only stored by playList, copied into sessions and returned by isRepeat; nothing here reads
     * it for playback.
     */
    private boolean repeat = true;

    public String pageSource; //播放来源页
    public String sourceId;  //播放来源ID
    /**
     * 播放统计记录
     */
    private TrackRecordBean trackRecord = new TrackRecordBean();

    private AudioFocusManager audioFocus;

    /**
     * 当前 音频
     */
    private AudioBean currentAudio;

    /**
     * 单集播放标记
     */
    private boolean singleAudio;
    private String tag;

    /**
     * 播放模式
     * 列表播放 模式 0
     * 单集播放 模式 1 或 2
     */
    public int playMode;
    public float speed;
    public boolean pausedByUser;
    /**
     * Compared against engine positions in milliseconds; recordSession sets it back to 0 after
     * each report.
     */
    public long segmentStartMs;//所处会话阶段开始毫秒数
    public boolean resumeAfterSeek;
    /**
     * Read once by startPlayer after the engine starts: it seeks to pendingSeekPosition, pauses
     * unless resumeAfterSeek is set, then clears this flag.
     */
    public boolean seekPending;
    /** Where a pending seek goes (ms); set with seekPending by the caller that asks for it. */
    public int pendingSeekPosition;
    /**
     * Both values feed recordPlayback's played total and are zeroed by resetRecord.
     */
    public long playStartMs ;//当次开始播放时间
    public long playedMs;//已播放时长
    /**
     * Built and zeroed inside a single recordSession call, so it never carries over between
     * reports.
     */
    private long accumulatedSeconds;
    /**
     * Subtracted from the next recordSession total; a negative value counts as 0.
     */
    private long lastPausedSeconds;
    /**
     * Millisecond timestamp string that groups the reportPlayDuration calls of one play run.
     * startPlayback creates it when empty; recordSession(true) and a failed engine setup clear it.
     */
    private String playRecordId;
    private boolean interrupted;
    /**
     * False (set by setAutoNext) marks the next track switch as the user's own.
     */
    private boolean autoNext = true;

    /**
     * Persisted as "seconds,millis" under key_listening_duration_with_time on pause, stop and end
     * of list, and reloaded by startPlayer when that timestamp is from today.
     */
    private long listenedSeconds; // 累计收听时长

    /**
     * Message 11 is the one-second tick. The count goes up on every tick, but a new tick is posted
     * only while state is 3, so a pause or stop ends the chain.
     */
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 11) {

                listenedSeconds++;
                // Fires only when the count equals 180 exactly. A count reloaded from storage as,
                // say, 200 never passes through 180, so it gets no report here.
                if (listenedSeconds == 3 * 60) { // 累计收听3分钟时

                    // Mode 0 reports with flag 0, mode 2 with flag 1; mode 1 is not reported.
                    if (playMode==0) {
                        PlayStatsReporter.reportListenTime(listenedSeconds, 0); //收听时长
                    }else if (playMode == 2) {
                        PlayStatsReporter.reportListenTime(listenedSeconds, 1); //收听时长
                    }
                }

                if (getState() == 3) {
                    if (currentAudio != null) {
                        currentAudio.setCurrent(getCurrentPosition());
                        AppObservable.getInstance().notifyEvent(62);
                    }

                    // Removing first keeps at most one tick pending, even if startPlayer has also
                    // posted one.
                    progressHandler.removeMessages(11);
                    progressHandler.sendEmptyMessageDelayed(11, 1000);
                }
            }
        }
    };


    /**
     * One snapshot slot per mode, filled by updateSession: mode 2 goes to listModeSession, mode 1
     * to singleModeSession, and any other value to normalSession.
     */
    private PlaySession normalSession = new PlaySession();
    private PlaySession singleModeSession = new PlaySession();
    private PlaySession listModeSession = new PlaySession();

    private AudioPlayer() {
        // The constructor reads AppContext.getContext(), so the first getInstance call needs the
        // application context in place.
        audioFocus = new AudioFocusManager(AppContext.getContext());
    }

    public void recordPlayback(boolean isCompletion) {
        // Acts only after startPlayer has set a start time; after resetRecord, calls do nothing
        // until the next start or resume.
        if (currentAudio != null && !StringUtils.isEmpty(trackRecord.getStarted_at())) {
            trackRecord.setTrack_id(currentAudio.getTrackId());
            trackRecord.setPlayed_secs(getCurrentPosition() / 1000 + "");
            trackRecord.setPlay_type("0");
            // On completion, the full engine duration replaces the current position. For example,
            // a position of 95000 ms with playStartMs 0 adds 95 to playedMs.
            if (isCompletion){
                playedMs += (getDuration()-playStartMs)/1000;
            }else{
                playedMs += (getCurrentPosition()-playStartMs)/1000;
            }

            trackRecord.setDuration(playedMs + "");

            // With nothing played, only playedMs is zeroed; started_at stays set, so a later call
            // can still report this track.
            if (playedMs >0){
                //播放模式
                if (playMode == 1) {
                    PlayStatsReporter.reportTrackRecords(trackRecord.toJsonString(), currentAudio.getAlbumId(), pageSource,currentAudio.getDuration()/1000, 1); //播放过的记录
                } else if (playMode == 2) {
                    PlayStatsReporter.reportTrackRecords(trackRecord.toJsonString(), currentAudio.getAlbumId(), pageSource,currentAudio.getDuration()/1000, 2); //播放过的记录
                }else{
                    PlayStatsReporter.reportTrackRecords(trackRecord.toJsonString(), currentAudio.getAlbumId(), pageSource,currentAudio.getDuration()/1000, 0); //播放过的记录
                }
                // Clearing started_at here stops a second call from reporting the same play twice.
                resetRecord();
            }else{
                playedMs=0;
            }

        }
    }

    /**
     * 重置播放统计记录
     */
    public void resetRecord() {
        trackRecord.setStarted_at("");
        trackRecord.setDuration("");
        trackRecord.setPlay_type("");
        trackRecord.setPlayed_secs("");
        trackRecord.setTrack_id("");
        playStartMs = 0;
        playedMs = 0;
    }

     /**
      * Double-checked creation under the class lock; later calls return the same instance without
      * locking.
      */
     public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        if (currentAudio != null) {
            // Known from here on, so the started event (61/10) can show the length.
            currentAudio.setDuration(mp.getDuration());
        }
        // false marks a fresh start: startPlayer sends 61/10, starts the notification service and
        // syncs lock state, instead of sending the resume event 61/13.
        startPlayer(false);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Does nothing without a playlist.
        if (playlist != null) {
            // Runs first, while currentAudio and the engine still describe the finished track.
            recordPlayback(true);

            // On the last item, mode 1 wraps to index 0 and replays; a one-item list in mode 1
            // therefore loops the same track. Other modes end the run.
            if (currentIndex == playlist.size() - 1) {
                if (playMode == 1) { //单曲循环
                    currentIndex = 0;
                    playCurrent();
                } else {
                    // 记录当前的所处会话阶段播放数据
                    recordSession(false);

                    AppObservable.getInstance().notifyEvent(61, 15);
                    progressHandler.removeCallbacksAndMessages(null);
                    // Same "seconds,millis" format that startPlayer splits on the comma.
                    SpStorage.putString("key_listening_duration_with_time", listenedSeconds + "," + System.currentTimeMillis());
                    audioFocus.abandonFocus();

                    ListeningNotifyService.stopListeningNotify();
                    ListeningNotification.getInstance().getNotificationManager().cancel(301);

                }
            } else {
                // next changes currentAudio and starts the next engine; the broadcast then lets
                // the receiver refresh for the new item.
                next();

                ListeningNotification.getInstance().sendAction(ListeningNotification.ACTION_NEXT_CLICK);
            }

            // Counted once per completion, whichever branch ran above.
            SpStorage.putInt("key_listening_listen_count", SpStorage.getInt("key_listening_listen_count", 0) + 1);

            notifyModeTwo();
        }
    }

    private void notifyModeTwo() {
        if (2 == playMode) {
            AudioBean audioBean = currentAudio;

        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // State 5 is also what getState reports with no engine. In that state the error is
        // ignored; otherwise stop(false) flushes the session and releases the engine. Returning
        // false tells MediaPlayer the error was not handled.
        if (mediaPlayer.getState() != 5) {
            // 报错后直接停止

            stop(false);

            ListeningNotification.getInstance().sendActionWithState(ListeningNotification.ACTION_START_CLICK, false);
        }
        return false;
    }

    /**
     * 添加单条音频，并设置播放模式
     */
    public void play(AudioBean item, int audioModel) {
        // A null item leaves the current list, index and mode untouched.
        if (item == null) {
            return;
        }
        // Must run before the fields below change, because updateSession snapshots the current
        // playMode, playlist and index. Called after, it would store the new state instead.
        updateSession();

        // Only modes 1 and 2 set their own pageSource and clear sourceId; any other mode keeps the
        // previous values.
        if (audioModel == 2) {
            pageSource = "14";
            sourceId = "";
        }else if (audioModel == 1) {
            pageSource = "13";
            sourceId = "";
        }
        this.playMode = audioModel;
        // Only sets up state; nothing plays until playCurrent or startPlaying is called.
        playlist = new ArrayList<>();
        playlist.add(item);
        currentIndex = 0;
        singleAudio = true;
    }

    /**
     * 设置播放列表
     */
    public void playList(List<AudioBean> audioList, int currentIndex, boolean repeat) {
        // Snapshots the outgoing list and mode before they are replaced, as in play.
        updateSession();
        playMode = 0;
        // Stored by reference, so replaceUrl and setUnlockTypeForAll change the caller's list
        // items too.
        this.playlist = audioList;
        // Not range-checked; an out-of-range index makes getAudioAt return null, and playCurrent
        // then does nothing.
        this.currentIndex = currentIndex;
        this.repeat = repeat;
        singleAudio = false;

    }

    private void updateSession() {
        PlaySession session = null;

        // Without a non-empty list, no slot is chosen and nothing is saved.
        if (playlist != null && playlist.size() > 0) {
            if (playMode == 2) {
                session = listModeSession;
            }else if (playMode == 1) {
                session = singleModeSession;
            }else{
                session = normalSession;
            }
        }

        if (session != null) {
            session.audio = currentAudio;
            session.playMode = playMode;
            // The list is copied, so a later playList or play does not change the snapshot's
            // order; the AudioBean items are still shared.
            session.playlist = new ArrayList<>(playlist);
            session.index = currentIndex;
            session.sourceId = sourceId;
            session.pageSource = pageSource;
            session.singleAudio = singleAudio;
            session.repeat = repeat;
            session.tag = tag;
            // 0 when no engine exists, because getCurrentPosition falls back to 0.
            session.position = getCurrentPosition();
            if (mediaPlayer != null && mediaPlayer.getState() == 3) {
                session.playing = true;
            } else {
                session.playing = false;
            }
        }
    }

    public void playCurrent() {
        AudioBean item = getAudioAt(currentIndex);
        startPlayback(item);
    }

    /**
     * Starts the current item: resumes it when the engine holds it paused (after a pause, or
     * after a locked item was unlocked), otherwise plays it from the start.
     */
    public void startPlaying() {
        // Compares object identity. Resume happens only when the engine is paused (state 4) on the
        // very bean at the index; a fresh list of equal beans restarts from the start.
        if (getState() == 4 && currentAudio != null && currentAudio == getAudioAt(currentIndex)) {
            resume();
        } else {
            playCurrent();
        }
    }

    /**
     * Plays the current item again from its start (after a stop, the end of the list or an error).
     */
    public void restart() {
        playCurrent();
    }

    /**
     * false marks the coming track switch as the user's own (prev / next on the detail page): the
     * outgoing track's play record is then reported as not completed, as the notification's
     * buttons do. The mark holds for one switch.
     */
    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    /**
     * A locked item was picked from a list (playList moved the index onto it) and its unlock was
     * cancelled: the index goes back to prevIndex, the item that is still playing.
     */
    public void onUnlockCanceled(int prevIndex) {
        setIndex(prevIndex);
    }

    /**
     * Order matters: the outgoing track is recorded while currentAudio and the old engine still
     * hold it, then currentAudio is replaced, then the old engine is released.
     */
    private void startPlayback(AudioBean item) {
        // Returning here also leaves an autoNext of false in place for the next switch.
        if (item == null || StringUtils.isEmpty(item.getUrl())) {
            return;
        }

        if (!autoNext) {
            // A switch by the user: the outgoing track's record is reported as not completed.
            recordPlayback(false);
            autoNext = true;
        }

        // needNext is true, so recordSession clears playRecordId and the check below creates a new
        // one. On the very first play, currentAudio is null and only the id is created.
        if (currentAudio != null && !StringUtils.isEmpty(playRecordId)) {
            // 记录之前的播放数据
            // 记录当前的所处会话阶段播放数据
            recordSession(true);
        }

        if (StringUtils.isEmpty(playRecordId)) {
            playRecordId = System.currentTimeMillis() + "";
        }

        currentAudio = item;

        // true skips a second session report and keeps the new id; it still sends 61/12, clears
        // the ticks and gives up audio focus.
        stop(true);

        try {
            mediaPlayer = new PlaybackEngine();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setDataSource(currentAudio.getUrl());
            // Asynchronous: playback continues in onPrepared, or in onError if preparing fails.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            playRecordId = "";
            AppObservable.getInstance().notifyEvent(61, 12);
            ListeningNotification.getInstance().sendActionWithState(ListeningNotification.ACTION_START_CLICK, false);
        }

    }

    private void startPlayer(boolean isChangePlayState) {
        if (mediaPlayer==null){
            return;
        }
        try {
            // An expired item sends 61/16 and returns before focus and start, so the prepared
            // engine stays unstarted.
            if (!isNotExpired(currentAudio)) {
                AppObservable.getInstance().notifyEvent(61, 16);
                return;
            }
            audioFocus.requestFocus();

            mediaPlayer.start();

            // Set on every start and resume; recordPlayback needs it to report anything.
            trackRecord.setStarted_at(System.currentTimeMillis() + ""); // 记录开始时间

            if (isChangePlayState) {
                AppObservable.getInstance().notifyEvent(61, 13);
            } else {
                AppObservable.getInstance().notifyEvent(61, 10);

                ListeningNotifyService.startListeningNotify();

                PlayStatsReporter.syncLockState();

            }

            progressHandler.removeMessages(11);
            progressHandler.sendEmptyMessageDelayed(11, 1000);

            // For example, "200,<millis from today>" sets the count to 200, while a timestamp from
            // another day clears the stored value and the count.
            String str = SpStorage.getString("key_listening_duration_with_time", "");
            if (!StringUtils.isEmpty(str)) {
                String[] split = str.split(",");
                if (split != null && split.length == 2) {
                    String time = split[0];
                    String timeStamp = split[1];
                    if (!DateUtils.isToday(StringUtils.toLong(timeStamp))) {
                        // 统计时间不是同一天，重置累计收听时长
                        SpStorage.putString("key_listening_duration_with_time", "");
                        listenedSeconds = 0;
                    } else {
                        listenedSeconds = StringUtils.toLong(time);
                    }
                }
            }

            //记录当前音频时长，锁定的音频暂停播放
            if (currentAudio != null) {
                // The engine is already started here, so its duration overwrites the value set in
                // onPrepared.
                currentAudio.setDuration(getDuration());
                // A locked item is started and then paused at once, and sends 61/14; it is not
                // added to album or track history.
                if (isCurrentLocked()) {
                    pause();

                    AppObservable.getInstance().notifyEvent(61, 14);
                }else {
                    // History is saved only when both the id and the title are present.
                    if (!StringUtils.isEmpty(currentAudio.getAlbumId()) && !StringUtils.isEmpty(currentAudio.getAlbumTitle())) {
                        AlbumHistoryDao.getInstance(AppContext.getContext()).save(currentAudio);
                    }
                    if (!StringUtils.isEmpty(currentAudio.getTrackId()) && !StringUtils.isEmpty(currentAudio.getTitle())) {
                        TrackHistoryDao.getInstance(AppContext.getContext()).save(currentAudio);
                    }
                }

            }

            if (seekPending){ //是否有待执行的跳转
                // Runs after the lock check, so a locked item paused above may still be seeked,
                // and paused again unless resumeAfterSeek is set.
                mediaPlayer.seekTo(pendingSeekPosition);
                if (!resumeAfterSeek){
                    pause();//暂停
                }
                seekPending = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void pause() {
        if (mediaPlayer==null){
            return;
        }
        try {
            mediaPlayer.pause();

            // needNext false keeps playRecordId, so a resume continues the same play run.
            if (currentAudio != null && !StringUtils.isEmpty(playRecordId)) {
                // 记录当前的所处会话阶段播放数据
                recordSession(false);
            }

            AppObservable.getInstance().notifyEvent(61, 11);

            // Clears all pending ticks, which stops the per-second counting until startPlayer
            // posts again.
            progressHandler.removeCallbacksAndMessages(null);

            SpStorage.putString("key_listening_duration_with_time", listenedSeconds + "," + System.currentTimeMillis());


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resume() {
        try {
            // Does not check whether the engine is paused; with no engine, startPlayer returns
            // early.
            startPlayer(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 资源不用的时候要停止并释放
     */
    public void stop(boolean isNotClearRecordId) {
        // With no engine there is no event, no focus change and nothing persisted.
        if (mediaPlayer==null){
            return;
        }
        try {
            // Only a full stop (false) flushes the session; recordSession(true) also clears the
            // run id.
            if (!isNotClearRecordId && currentAudio != null && !StringUtils.isEmpty(playRecordId)) {
                // 退出之前记录当前的所处会话阶段播放数据
                recordSession(true);
            }

            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            AppObservable.getInstance().notifyEvent(61, 12);

            progressHandler.removeCallbacksAndMessages(null);

            SpStorage.putString("key_listening_duration_with_time", listenedSeconds + "," + System.currentTimeMillis());

            audioFocus.abandonFocus();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Needs a non-null currentAudio, which every caller checks first. Example: position 90000 ms,
     * segmentStartMs 0 and lastPausedSeconds 30 add 60 seconds.
     */
    private void recordSession(boolean needNext) {
        // 整理所处的播放会话阶段数据
        accumulatedSeconds += (getCurrentPosition() - segmentStartMs) / 1000 - (lastPausedSeconds < 0 ? 0 : lastPausedSeconds);

        // The type argument is "2" for single-item play and "1" for list play; lengths and
        // positions are sent in whole seconds.
        PlayStatsReporter.reportPlayDuration(pageSource, singleAudio ? "2" : "1",currentAudio.getTrackId(), currentAudio.getAlbumId(), sourceId, currentAudio.getUnlockType(), getDuration() / 1000, (int) accumulatedSeconds, getCurrentPosition() / 1000, playRecordId);

        accumulatedSeconds = 0;
        // segmentStartMs is zeroed before the else branch, so lastPausedSeconds becomes position /
        // 1000; a pause at 90000 ms stores 90.
        segmentStartMs = 0;

        // true ends the play run; false is used by pause and end of list, where the same run may
        // continue.
        if (needNext) {
            lastPausedSeconds = 0;
            playRecordId = "";
        } else {
            lastPausedSeconds = (getCurrentPosition() - segmentStartMs) / 1000;
        }


        if (playMode==0){
            PlayStatsReporter.reportListenTime(listenedSeconds, 0); //收听时长
        }else if (playMode==2){
            PlayStatsReporter.reportListenTime(listenedSeconds, 1); //收听时长
        }


    }

    /**
     * Acts only on a live engine, and does not set seekPending.
     */
    public void seekTo(int seek) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.seekTo(seek);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void next() {
        AudioBean item = peekNext();
        if (item != null) {
            // The index moves only when a next item exists, so a failed peek leaves it unchanged.
            currentIndex++;

            startPlayback(item);
        }
    }

    public AudioBean peekNext() {
        // A one-item list never has a neighbour. Otherwise the neighbour is the next index, so
        // index 2 of a 3-item list gives null.
        if (playlist != null && playlist.size() == 1) {
            return null;
        }

        return getAudioAt(currentIndex + 1);
    }

    public void previous() {
        AudioBean item = peekPrevious();
        if (item != null) {
            currentIndex--;

            startPlayback(item);
        }
    }

    public AudioBean peekPrevious() {
        // Same rule as peekNext, for the item before the current one.
        if (playlist != null && playlist.size() == 1) {
            return null;
        }

        return getAudioAt(currentIndex - 1);
    }

    public AudioBean getCurrentAudio() {
        // Before the first startPlayback, this falls back to the item at the current index.
        if (currentAudio != null) {
            return currentAudio;
        }

        return getAudioAt(currentIndex);
    }

    public int getCurrentPosition() {
        // Milliseconds from the engine; 0 with no engine or when the engine throws.
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public int getDuration() {

        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    private AudioBean getAudioAt(int index) {
        // Every lookup goes through this bounds check, so callers get null instead of an index
        // exception.
        if (playlist == null || playlist.isEmpty() || index < 0 || index >= playlist.size()) {
            return null;
        }
        return playlist.get(index);
    }

    public int getState() {
        if (mediaPlayer != null) {
            return mediaPlayer.getState();
        }
        // 5 stands for "no engine", matching the check in onError.
        return 5;
    }

    /**
     * May be null between stop and the next startPlayback.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public int getIndex() {
        return currentIndex;
    }

    public void setIndex(int index) {
        // Out-of-range or list-less calls are ignored, keeping the index valid.
        if (playlist == null) {
            return;
        }
        if (index < 0 || index >= playlist.size()) {
            return;
        }
        currentIndex = index;
    }

    public List<AudioBean> getPlaylist() {
        if (playlist == null) {
            // A fresh empty list is returned when none is set, so additions to it are not kept.
            return new ArrayList<>();
        }

        return playlist;
    }

    /**
     * 重置收听时长
     */
    public void resetListenedTime() {
        // Clears both the in-memory count and the stored copy, so startPlayer does not reload an
        // old value.
        listenedSeconds = 0;

        SpStorage.putString("key_listening_duration_with_time", "");
    }

    public boolean isInterrupted() {
        return interrupted;
    }

    public void setInterrupted(boolean interrupted) {
        this.interrupted = interrupted;
    }

    /**
     * 替换指定位置的音频地址并播放
     */
    public void replaceUrl(int positon, String url, long endtime) {
        // An empty url or a bad position changes nothing. Otherwise the item is edited in place
        // and played from the start; the end time is in seconds, as isNotExpired compares it.
        if (playlist != null && positon >= 0 && positon < playlist.size()) {
            if (!StringUtils.isEmpty(url)) {
                currentIndex = positon;
                playlist.get(currentIndex).setUrl(url);
                playlist.get(currentIndex).setEnd_time(endtime);
                playCurrent();
            }
        }
    }

    public boolean isSingleAudio() {
        return singleAudio;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isNotExpired(AudioBean bean) {
        // A null bean or an end time of 0 or less never expires. Otherwise the end time in seconds
        // must lie after now, so an end time equal to the current second already counts as
        // expired.
        return bean == null || bean.getEnd_time() <= 0 || bean.getEnd_time() - System.currentTimeMillis() / 1000 > 0;
    }

    /**
     * 当前播放节目是否被锁定
     */
    public boolean isCurrentLocked() {
        return isLocked(this.currentAudio);
    }

    public boolean isLocked(AudioBean bean) {
        if (bean == null) {
            return false;
        }
        // Types 1, 2 and 5 count as locked; any other value plays freely.
        switch (bean.getUnlockType()) {
            case 1:
            case 2:
            case 5:
                return true;
            default:
                return false;
        }

    }

    public void setUnlockTypeForAll(int unlockType) {
        // Only positive values apply, and only items of a locked type (1, 2, 5) change. Passing 2,
        // for example, turns 1 and 5 into 2, which is still locked.
        if (unlockType > 0) {
            if (playlist != null && playlist.size() > 0) {
                for (int i = 0; i < playlist.size(); i++) {
                    if (playlist.get(i).getUnlockType() == 1 || playlist.get(i).getUnlockType() == 5 || playlist.get(i).getUnlockType() == 2) {
                        playlist.get(i).setUnlockType(unlockType);
                    }
                }
            }
        }
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
