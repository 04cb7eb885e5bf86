/*
 * Keeps the page's state in a few fields: position and started for the current piece, sleeping for
 * the server's sleep state, and timerMinutes with remaining for the sleep timer. Every start of
 * playback goes through play, which may first divert into the unlock flow (dialog, reward video,
 * unlock request) and then calls play again. Each start or resume calls onMusicPlaying, which
 * posts the once-a-second tick on the main handler; pauseMusic removes it, so the timer only runs
 * while music plays. onCreate must copy the entry list and clamp position before any view is
 * filled.
 */
package com.pelraria.busniess.sleep.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.busniess.sleep.api.SleepApi;
import com.pelraria.busniess.sleep.api.SleepBubbleApi;
import com.pelraria.busniess.sleep.bean.MusicDetailBean;
import com.pelraria.busniess.sleep.bean.SleepMusicEnterBean;
import com.pelraria.busniess.sleep.view.adapter.MusicListAdapter;
import com.pelraria.busniess.sleep.view.timer.CutDownDialog;
import com.pelraria.busniess.sleep.view.widget.AudioPlayer;
import com.pelraria.busniess.sleep.view.widget.BottomSettingView;
import com.pelraria.busniess.sleep.view.widget.SleepCutDownView;
import com.pelraria.busniess.sleep.view.widget.SleepMusicControlView;
import com.pelraria.busniess.sleep.view.widget.SleepWaveView;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The sleep music page. Opened from the sleep area of the home it counts 3-2-1 and goes to sleep
 * (unless already asleep); opened from a piece of music it plays that piece. The panel plays and
 * pauses and opens the music sheet; the sleep timer (default "default_cut_down_time" minutes)
 * counts down while music plays and stops it at zero. Waking up closes the page and has the home
 * end the sleep (event 34) and pay its reward.
 */
public class SleepMusicActivity extends BaseActivity implements SleepMusicControlView.MusicControlListener,
        MusicListAdapter.ItemClickListener {

    /**
     * Extra key shared by launch and onCreate; both must use the same name.
     */
    private static final String KEY_ENTER = "sleep_music_enter";

    public static void launch(Activity activity, SleepMusicEnterBean bean) {
        Intent intent = new Intent(activity, SleepMusicActivity.class);
        intent.putExtra(KEY_ENTER, bean);
        activity.startActivity(intent);
    }

    /**
     * The same list object is handed to the bottom sheet, so setPause and setHasFee on its items
     * show there after updatePause or refresh.
     */
    private final List<MusicDetailBean> musics = new ArrayList<>();
    private final AudioPlayer player = new AudioPlayer();
    /**
     * Runs tick on the main thread, where every view is touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SleepMusicEnterBean enterBean;
    private SleepMusicControlView controlView;
    private SleepCutDownView cutDownView;
    private BottomSettingView settingView;
    private SleepWaveView waveView;
    private TextView sleepButton;
    /** The piece the panel shows; started once it was handed to the player. */
    private int position;
    /**
     * True once a URL was handed to the player; lets onPlayClick resume rather than reload.
     */
    private boolean started;
    /**
     * Starts from the entry bean and becomes true after a successful sleep request; it decides
     * what the sleep button does and shows.
     */
    private boolean sleeping;
    private int timerMinutes;
    /** Seconds left on the sleep timer. */
    private int remaining;

    /**
     * Counts remaining down by one per second and reposts itself until it reaches zero; then it
     * pauses the music, refills remaining to the full timer and stops posting. Example: 30 minutes
     * gives 1800 seconds; after 1800 ticks the music pauses and the text shows the full 1800
     * seconds again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            if (remaining <= 0) {
                pauseMusic();
                remaining = timerMinutes * 60;
            } else {
                handler.postDelayed(this, 1000);
            }
            controlView.setTimeText(DateUtils.formatSeconds(remaining));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sleep_music_activity);
        // Without the extra the page falls back to an empty bean: no music, position 0, not asleep
        // and no auto-play.
        enterBean = (SleepMusicEnterBean) getIntent().getSerializableExtra(KEY_ENTER);
        if (enterBean == null) {
            enterBean = new SleepMusicEnterBean();
        }
        if (enterBean.getMusicDetailBeans() != null) {
            musics.addAll(enterBean.getMusicDetailBeans());
        }
        // Every piece begins marked paused, so the sheet shows no piece as playing until play
        // runs.
        for (MusicDetailBean music : musics) {
            music.setPause(true);
        }
        // Clamps the entry position into the list. Example: position 5 with 3 pieces gives min(5,
        // 2) = 2; with an empty list min(x, -1) = -1 and max gives 0, so the later isEmpty checks
        // must guard every use of position.
        position = Math.max(0, Math.min(enterBean.getMusicPosition(), musics.size() - 1));
        sleeping = enterBean.isSleeping();
        // remaining is kept in seconds, while the stored setting is in minutes.
        timerMinutes = SpStorage.getInt("default_cut_down_time", 30);
        remaining = timerMinutes * 60;

        waveView = findViewById(R.id.sleep_music_wave);
        controlView = findViewById(R.id.sleep_music_control);
        cutDownView = findViewById(R.id.sleep_music_cut_down);
        settingView = findViewById(R.id.sleep_music_setting);
        sleepButton = findViewById(R.id.sleep_music_sleep);
        ((TextView) findViewById(R.id.sleep_music_stars)).setText(getString(R.string.sleep_music_stars,
                enterBean.getCurrentStarNum(), enterBean.getStarRatio(), enterBean.getCoinRatio()));
        controlView.setOnMusicViewClickListener(this);
        settingView.setDataList(musics);
        settingView.setItemClickListener(this);
        if (!musics.isEmpty()) {
            controlView.setMusicName(musics.get(position).getMusicName());
        }
        // Reaching the end of the 3-2-1 countdown is the only path into goToSleep.
        cutDownView.setOnFinishCutDown(new SleepCutDownView.OnFinishListener() {
            @Override
            public void onFinish() {
                cutDownView.hide();
                goToSleep();
            }
        });
        // One listener serves four buttons and dispatches by view id.
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.sleep_music_back) {
                    finish();
                } else if (id == R.id.sleep_music_timer) {
                    pickTimer();
                } else if (id == R.id.sleep_music_next) {
                    playNext();
                } else if (id == R.id.sleep_music_sleep) {
                    onSleepClick();
                }
            }
        };
        findViewById(R.id.sleep_music_back).setOnClickListener(clicks);
        findViewById(R.id.sleep_music_timer).setOnClickListener(clicks);
        findViewById(R.id.sleep_music_next).setOnClickListener(clicks);
        sleepButton.setOnClickListener(clicks);
        // Must follow the line that sets sleeping, which picks the button text.
        updateSleepButton();

        // Auto-play wins over the countdown; when the page opens already asleep with no auto-play,
        // nothing starts until a click.
        if (enterBean.isPlayMusic()) {
            play(position);
        } else if (!sleeping) {
            cutDownView.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the pending tick first keeps it from touching views or the player after they
        // are stopped and released.
        handler.removeCallbacks(tick);
        cutDownView.stop();
        waveView.stop();
        player.release();
        super.onDestroy();
    }

    // ---- sleep ----

    private void onSleepClick() {
        // While asleep the button wakes up: it stops the music, has the home end the sleep through
        // event 34 and closes the page.
        if (sleeping) {
            pauseMusic();
            AppObservable.getInstance().notifyEvent(34);
            finish();
        } else if (enterBean.isHasStarData()) {
            // Stars are still waiting on the home: confirm goes back to collect them.
            DialogBuilder.showConfirm(this, new DialogBuilder.CoinRewardListener() {
                @Override
                public void onConfirm() {
                    finish();
                }

                @Override
                public void onClose() {
                    // Closing the dialog without confirming still counts down to sleep.
                    cutDownView.start();
                }
            }).show();
        } else {
            cutDownView.start();
        }
    }

    /**
     * Any answer with code 0 counts as asleep, whatever isCreate, coin or message say. Music
     * starts only if nothing is playing, there is a piece and the current piece needs no
     * unlocking; onPlayClick then resumes or loads it.
     */
    private void goToSleep() {
        SleepApi.requestSleepStatus(true, new SleepApi.SleepCallback() {
            @Override
            public void onSleepResult(boolean isCreate, int coin, String message) {
                sleeping = true;
                updateSleepButton();
                if (!player.isPlaying() && !musics.isEmpty() && !musics.get(position).isHasFee()) {
                    onPlayClick();
                }
                AppObservable.getInstance().notifyEvent(36);
            }

            @Override
            public void onError(String message) {
                // A network or parse failure arrives with a null message and stays silent;
                // sleeping stays false, so the button still offers to sleep.
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                }
            }
        });
    }

    private void updateSleepButton() {
        sleepButton.setText(sleeping ? R.string.sleep_wake : R.string.sleep_start);
    }

    // ---- music ----

    @Override
    public void onPlayClick() {
        // Three cases: playing pauses, a loaded piece resumes, and otherwise the current piece is
        // loaded through play.
        if (player.isPlaying()) {
            pauseMusic();
        } else if (started) {
            player.play();
            onMusicPlaying();
        } else {
            play(position);
        }
    }

    @Override
    public void onPanelClick() {
        settingView.show();
    }

    /**
     * Called by the bottom sheet's adapter with the tapped row's index.
     */
    @Override
    public void onItemClick(int index, MusicDetailBean bean) {
        play(index);
    }

    /** Plays the piece at index, or offers to unlock it first. */
    private void play(final int index) {
        // Out-of-range indexes, including any index while the list is empty, are ignored.
        if (index < 0 || index >= musics.size()) {
            return;
        }
        MusicDetailBean music = musics.get(index);
        // A locked piece is never played here; unlock calls play again for the same index once
        // hasFee is cleared.
        if (music.isHasFee()) {
            unlock(music, index);
            return;
        }
        // The previous piece's sheet row goes back to the paused icon before position moves on.
        if (index != position) {
            settingView.updatePause(true, position);
        }
        position = index;
        player.playUrl(music.getMusicUrl());
        started = true;
        controlView.setMusicName(music.getMusicName());
        onMusicPlaying();
    }

    /** Plays the next piece that needs no unlocking. */
    private void playNext() {
        // Tries the following pieces in a circle, the current piece last. Example: 4 pieces at
        // position 2 try 3, 0, 1, then 2. With an empty list the loop does not run, so there is no
        // modulo by zero.
        for (int i = 1; i <= musics.size(); i++) {
            int index = (position + i) % musics.size();
            if (!musics.get(index).isHasFee()) {
                play(index);
                return;
            }
        }
    }

    private void onMusicPlaying() {
        controlView.showPauseIcon();
        settingView.updatePause(false, position);
        // Removing before posting keeps exactly one tick chain, however often play is pressed;
        // remaining is not reset, so the timer continues from where it stopped.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    private void pauseMusic() {
        player.pause();
        // remaining is kept, so the next play resumes the timer rather than restarting it.
        handler.removeCallbacks(tick);
        controlView.showPlayIcon();
        settingView.updatePause(true, position);
    }

    /**
     * Runs a confirm dialog, a reward video and an unlock request in turn; only a successful
     * request clears hasFee locally, refreshes the sheet, sends event 35 with the piece and plays
     * it.
     */
    private void unlock(final MusicDetailBean music, final int index) {
        DialogBuilder.showCoinReward(this, new DialogBuilder.CoinRewardListener() {
            @Override
            public void onConfirm() {
                RewardDialogs.loadRewardVideo(SleepMusicActivity.this, new RewardCallback() {
                    @Override
                    public void onReward(AdEvent event) {
                        // A reward video that ends without success leaves the piece locked and
                        // shows nothing.
                        if (!event.isSuccess()) {
                            return;
                        }
                        SleepBubbleApi.unlockMusic(music.getMusicId(), new SleepBubbleApi.UnlockCallback() {
                            @Override
                            public void onSuccess() {
                                ToastUtils.show(R.string.ps);
                                music.setHasFee(false);
                                settingView.refresh();
                                AppObservable.getInstance().notifyEvent(35, music);
                                play(index);
                            }

                            @Override
                            public void onFailure() {
                                ToastUtils.show(R.string.pr);
                            }
                        });
                    }

                    @Override
                    public void onError(RewardVideoError error) {
                        ToastUtils.show(R.string.sh);
                    }
                });
            }
        }).show();
    }

    // ---- timer ----

    private void pickTimer() {
        CutDownDialog dialog = new CutDownDialog(this);
        dialog.setOnSelectListener(new CutDownDialog.OnTimeSelectListener() {
            @Override
            public void onSelect(int time) {
                // The chosen minutes become the stored default for later visits as well.
                SpStorage.putInt("default_cut_down_time", time);
                timerMinutes = time;
                // Minutes become seconds, e.g. 60 gives 3600. A tick already posted keeps running
                // and counts down from the new value; nothing else is started or stopped.
                remaining = time * 60;
                controlView.setTimeText(DateUtils.formatSeconds(remaining));
            }
        });
        dialog.show();
    }
}
