/*
 * Shows one audio track full-screen and keeps it in step with the shared AudioPlayer singleton. On
 * creation it reuses the player's current audio when it matches the requested track id. Otherwise
 * it asks AudioRepository for the track list and play URL, which come back through the
 * AudioListener callbacks and start playback. After that the screen follows the player through
 * AppObservable: type 61 events switch the play icon, lock mask, seek bar and cover spin, and type
 * 62 events move the progress. Locked tracks go through a confirm dialog to a reward video, a
 * reward dialog or a direct AlbumTrackLoader request, which then starts playback.
 */
package com.pelraria.busniess.listening.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.shadow.branch.reward.RewardVideoLoader;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogHelper;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.listening.ListeningContract;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.bean.BrowseRecordBean;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.player.ListeningNotification;
import com.pelraria.busniess.listening.repository.AudioRepository;
import com.pelraria.busniess.listening.request.AlbumTrackLoader;
import com.pelraria.busniess.listening.request.PlayStatsReporter;
import com.pelraria.busniess.listening.launcher.AppLauncher;
import com.pelraria.busniess.listening.view.dialog.AlbumDialog;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogListener2;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts in three roles at once: click handler for the controls, AudioListener receiving
 * AudioRepository results, and Observer of AppObservable. All three callbacks write to the views
 * directly.
 */
public class ListeningAudioDetailActivity extends BaseActivity implements View.OnClickListener, ListeningContract.AudioListener, Observer {
    private RelativeLayout headerLayout;
    private ImageView bgCoverImage;
    private TextView runLabel;
    private ImageView backButton;
    private LinearLayout topInfoLayout;
    private TextView titleText;
    private FrameLayout coverContainer;
    private ImageView coverImage;
    private FrameLayout lockMask;
    private LinearLayout playlistLayout;
    private SeekBar progressBar;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private RelativeLayout controlLayout;
    private ImageView prevButton;
    private ImageView playButton;
    private ImageView nextButton;

    /**
     * The screen's own copy of the track. It starts as an empty bean and is filled by
     * onAudioListLoaded and onPlayUrlLoaded. In list mode it is replaced by the player's object on
     * events 10 and 62.
     */
    private AudioBean currentAudio;
    private String trackId;
    private String albumId;
    private String albumIndex;

    private AudioRepository detailPresenter;
    private LoadingDialog loadingDialog;
    private AlbumDialog unlockDialog;
    /**
     * Guards the single play report per activity instance. Whichever of initData and
     * onPlayUrlLoaded reports first sets it.
     */
    private boolean playReported;
    private boolean isFromRun;
    /**
     * Read from the intent and reset to false as soon as it has been acted on, so the unlock
     * prompt opens at most once per intent.
     */
    private boolean showLockOnStart;
    /**
     * Set by a state-16 event. It tells onPlayUrlLoaded to patch the URL of the current playlist
     * entry instead of starting a new play.
     */
    private boolean pendingListPlay;
    /**
     * True from a state-15 event until the next type-61 event. While it is true, user drags are
     * ignored and type-62 progress is not drawn.
     */
    private boolean progressTracking;

    private float coverRotation = 0f;
    // Rotates the cover slowly while audio is playing
    private Handler rotationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each message adds 0.3 degrees and reposts itself 50 ms later, so the cover turns 6
            // degrees per second and a full turn takes 60 seconds (1200 ticks). Removing any
            // pending message 1 before reposting keeps only one tick in the queue.
            if (msg.what == 1) {
                coverRotation += 0.3;
                if (coverRotation >= 360f) {
                    coverRotation = 0f;
                }
                coverImage.setRotation(coverRotation);
                rotationHandler.removeMessages(1);
                rotationHandler.sendEmptyMessageDelayed(1, 50);
            }
        }
    };
    /**
     * Progress at the start of a user drag. It is used to shift the player's start timestamps by
     * the distance dragged.
     */
    private int seekStartProgress;
    private AlbumTrackLoader unlockPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a5);
        // Views must be bound before initData, which sets their visibility and content.
        initViews();
        initData();
        EventTracker.track("2900004", "page", "", "", "", "show");

        // The permission dialog shows at most once: only after the stored listen count reaches 2.
        // The flag is cleared right after showing, so later launches skip it.
        if (SpStorage.getInt("key_listening_listen_count", 0) >= 2) {
            if (SpStorage.getBoolean("key_listening_setting_need_show", true)) {
                AppLauncher.showPermissionDialog(this);
                SpStorage.putBoolean("key_listening_setting_need_show", false);
            }
        }

        // Records the visit with the current time in milliseconds as a string. It is sent even
        // when the intent carried no track id.
        BrowseRecordBean record = new BrowseRecordBean();
        record.setTrack_id(trackId);
        record.setBrowsed_at(System.currentTimeMillis() + "");
        PlayStatsReporter.reportBrowseRecords(record.toJsonString());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only the two flags are re-read. The track id, album id and index from the first
            // intent stay in place, so a new intent does not change the track shown.
            showLockOnStart = intent.getBooleanExtra("bundle_show_lock_key", false);
            isFromRun = intent.getBooleanExtra("bundle_is_from_run_key", false);

            // Same one-shot handling as in initData: the prompt and the paused notification appear
            // only if the current track is still locked.
            if (showLockOnStart) {
                if (AudioPlayer.getInstance().isCurrentLocked()) {
                    showUnlockDialog();
                    ListeningNotification.getInstance().sendActionWithState("action_start_click", false);
                }
                showLockOnStart = false;
            }

            if (isFromRun) {
                runLabel.setVisibility(View.VISIBLE);
            } else {
                runLabel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A logged-in user goes straight to this screen. Otherwise the same bundle, tagged with
     * login_from 21 when it is not null, is handed to the login flow instead.
     */
    public static void start(Context context, Bundle bundle) {
        if (AppInfo.isLoggedIn()) {
            ActivityLauncher.start(context, ListeningAudioDetailActivity.class, bundle);
        } else {
            if (bundle != null) {
                bundle.putInt("login_from", 21);
            }
            LoginHelper.getInstance(context).startLogin(context, bundle);
        }
    }

    private void initViews() {
        headerLayout = findViewById(R.id.s2);
        bgCoverImage = findViewById(R.id.jk);
        runLabel = findViewById(R.id.a27);
        backButton = findViewById(R.id.jj);
        topInfoLayout = findViewById(R.id.nd);
        titleText = findViewById(R.id.yw);
        coverContainer = findViewById(R.id.fp);
        lockMask = findViewById(R.id.ft);
        coverImage = findViewById(R.id.jf);
        progressBar = findViewById(R.id.ty);
        currentTimeText = findViewById(R.id.zh);
        totalTimeText = findViewById(R.id.zv);
        controlLayout = findViewById(R.id.s0);
        playlistLayout = findViewById(R.id.nc);
        prevButton = findViewById(R.id.jh);
        playButton = findViewById(R.id.ji);
        nextButton = findViewById(R.id.jg);

        // Sizes scale with the screen. On a 1080×2400 screen the controls sit 240 px above the
        // bottom, the info block sits 144 px below the top, and the cover container is 820 px
        // square (1080 × 0.76, truncated). Cover image and lock mask are 51 dp smaller than that
        // box, so both fill the same inner square.
        int h = ScreenUtils.getScreenHeight(this);
        int w = ScreenUtils.getScreenWidth((Context) this);

        RelativeLayout.LayoutParams contentScrollParams = (RelativeLayout.LayoutParams) controlLayout.getLayoutParams();
        contentScrollParams.bottomMargin = (int) (h * 0.10f);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topInfoLayout.getLayoutParams();
        layoutParams.topMargin = (int) (h * 0.06f);

        RelativeLayout.LayoutParams coverContainerParams = (RelativeLayout.LayoutParams) coverContainer.getLayoutParams();
        coverContainerParams.width = coverContainerParams.height = (int) (w * 0.76f);
        FrameLayout.LayoutParams frameLayoutParams = (FrameLayout.LayoutParams) coverImage.getLayoutParams();
        frameLayoutParams.width = frameLayoutParams.height = ((int) (w * 0.76f)) - DensityUtils.dp2px(51);
        FrameLayout.LayoutParams lockMaskParams = (FrameLayout.LayoutParams) lockMask.getLayoutParams();
        lockMaskParams.width = lockMaskParams.height = ((int) (w * 0.76f)) - DensityUtils.dp2px(51);

        backButton.setOnClickListener(this);
        lockMask.setOnClickListener(this);
        playlistLayout.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        runLabel.setOnClickListener(this);

        // Progress values share units with the audio's duration, which the code divides by 1000 to
        // show seconds.
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag is ignored at both start and stop while progressTracking is set, so the
                // player is not sought then.
                if (!progressTracking) {
                    seekStartProgress = seekBar.getProgress();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (!progressTracking) {
                    // Both start timestamps shift by the distance dragged before seeking. Dragging
                    // from 30000 to 45000 adds 15000 to each, and dragging backwards subtracts.
                    AudioPlayer.getInstance().segmentStartMs += seekBar.getProgress() - seekStartProgress;
                    AudioPlayer.getInstance().playStartMs += seekBar.getProgress() - seekStartProgress;
                    AudioPlayer.getInstance().seekTo(seekBar.getProgress());
                    currentTimeText.setText(DateUtils.formatSeconds(seekBar.getProgress() / 1000));
                }
            }
        });
    }

    /**
     * Decides whether the screen can reuse the player's current audio or must fetch the track.
     * Fetch mode 2 is requested for run-originated launches and 0 otherwise.
     */
    private void initData() {
        currentAudio = new AudioBean();
        detailPresenter = new AudioRepository(this);

        final Intent intent = getIntent();
        if (intent != null) {
            trackId = intent.getStringExtra("ids");
            albumId = intent.getStringExtra("album_id");
            albumIndex = intent.getStringExtra("album_index");
            showLockOnStart = intent.getBooleanExtra("bundle_show_lock_key", false);
            isFromRun = intent.getBooleanExtra("bundle_is_from_run_key", false);
        }

        if (isFromRun) {
            runLabel.setVisibility(View.VISIBLE);
        } else {
            runLabel.setVisibility(View.GONE);
        }

        // Single-audio mode dims both skip buttons and hides the playlist entry. refreshUi later
        // recomputes the same controls from the actual neighbours.
        if (AudioPlayer.getInstance().isSingleAudio()) {
            prevButton.setAlpha(0.5f);
            nextButton.setAlpha(0.5f);
            playlistLayout.setVisibility(View.GONE);
        } else {
            prevButton.setAlpha(1);
            nextButton.setAlpha(1);
            playlistLayout.setVisibility(View.VISIBLE);
        }

        AudioBean audioBean = AudioPlayer.getInstance().getCurrentAudio();
        // With no audio in the player, the loading dialog covers both fetches. Only
        // onAudioListLoaded or onAudioListFailed dismiss it; the URL callbacks do not.
        if (audioBean == null) {
            showLoading();
            if (isFromRun) {
                detailPresenter.fetchAudioList(trackId, albumIndex, albumId, 2);
            } else {
                detailPresenter.fetchAudioList(trackId, albumIndex, albumId, 0);
            }
            detailPresenter.fetchPlayUrl(trackId);
        } else {
            // An empty requested id, or one that differs from the player's track, is fetched again
            // without a loading dialog. The old audio keeps playing until onPlayUrlLoaded calls
            // play.
            if (StringUtils.isEmpty(trackId) || !TextUtils.equals(audioBean.getTrackId(), trackId)) {
                if (isFromRun) {
                    detailPresenter.fetchAudioList(trackId, albumIndex, albumId, 2);
                } else {
                    detailPresenter.fetchAudioList(trackId, albumIndex, albumId, 0);
                }
                detailPresenter.fetchPlayUrl(trackId);
            } else {
                // When the track matches, the screen takes the player's AudioBean object and draws
                // it directly, with no network request.
                currentAudio = AudioPlayer.getInstance().getCurrentAudio();
                refreshUi();

                // Play state 3 shows drawable pv and any other state shows px, the same pairing
                // update() uses.
                if (AudioPlayer.getInstance().getState() == 3) {
                    playButton.setImageResource(R.drawable.pv);
                } else {
                    playButton.setImageResource(R.drawable.px);
                }

                if (AudioPlayer.getInstance().isCurrentLocked()) {
                    lockMask.setVisibility(View.VISIBLE);
                } else {
                    lockMask.setVisibility(View.GONE);
                }

                if (showLockOnStart) {
                    if (AudioPlayer.getInstance().isCurrentLocked()) {
                        showUnlockDialog();
                        ListeningNotification.getInstance().sendActionWithState("action_start_click", false);
                    }
                    showLockOnStart = false;
                }
            }
            // Reports play once per activity instance using the player's audio, only when that
            // audio is the requested track. A fetched track is reported by onPlayUrlLoaded.
            if (!playReported && !StringUtils.isEmpty(trackId) && TextUtils.equals(audioBean.getTrackId(), trackId)) {
                PlayStatsReporter.reportMusicPlay("2", audioBean.getTrackId(), audioBean.getAlbumId(), audioBean.getUnlockType() + "", "1", "3");
                playReported = true;
            }
        }

        // Registered after views and data are ready, so events arriving from now on can call
        // refreshUi. It is removed in onDestroy.
        AppObservable.getInstance().addObserver(this);
        // Used only by unlockAudio, which runs once the user confirms an unlock prompt.
        unlockPresenter = new AlbumTrackLoader();
    }

    /**
     * Redraws from currentAudio; a null currentAudio leaves the views as they are. Without a big
     * cover URL the placeholder is shown and the background image is left unchanged. An empty
     * title keeps the previous text.
     */
    private void refreshUi() {
        if (currentAudio != null) {
            if (!StringUtils.isEmpty(currentAudio.getBigCoverUrl())) {
                ImageLoader.load(activity, coverImage, currentAudio.getBigCoverUrl(), R.drawable.pp);
                ImageLoader.loadWithSize(activity, bgCoverImage, ScreenUtils.getScreenWidth((Context) activity), ScreenUtils.getScreenHeight(activity), currentAudio.getBigCoverUrl());
            } else {
                coverImage.setImageResource(R.drawable.pp);
            }
            if (!StringUtils.isEmpty(currentAudio.getTitle())) {
                titleText.setText(currentAudio.getTitle());
            }

            // Skip buttons are drawn at half opacity when the player has no track on that side,
            // and onClick then does nothing for them.
            if (AudioPlayer.getInstance().peekPrevious() != null) {
                prevButton.setAlpha(1f);
            } else {
                prevButton.setAlpha(0.5f);
            }

            if (AudioPlayer.getInstance().peekNext() != null) {
                nextButton.setAlpha(1f);
            } else {
                nextButton.setAlpha(0.5f);
            }

            // The playlist entry is hidden in play mode 1 as well, not only for a single audio.
            if (AudioPlayer.getInstance().isSingleAudio() || AudioPlayer.getInstance().playMode == 1) {
                playlistLayout.setVisibility(View.GONE);
            } else {
                playlistLayout.setVisibility(View.VISIBLE);
            }

            // Max and progress come from the same bean. For example, a duration of 185000 and a
            // current of 62000 pass 185 and 62 seconds to formatSeconds.
            progressBar.setMax(currentAudio.getDuration());
            progressBar.setProgress(currentAudio.getCurrent());
            currentTimeText.setText(DateUtils.formatSeconds(currentAudio.getCurrent() / 1000));
            totalTimeText.setText(DateUtils.formatSeconds(currentAudio.getDuration() / 1000));
        }
    }

    /**
     * Toggles clickable, enabled and focusable together, so a disabled bar cannot be dragged.
     * State 14 uses it to block seeking on a locked track.
     */
    private void setProgressEnabled(boolean enable) {
        if (enable) {
            progressBar.setClickable(true);
            progressBar.setEnabled(true);
            progressBar.setFocusable(true);
        } else {
            progressBar.setClickable(false);
            progressBar.setEnabled(false);
            progressBar.setFocusable(false);
        }
    }

    @Override
    public void onClick(View view) {
        // ClickUtils drops rapid repeat clicks before any button is handled.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.jj:
                onBackPressed();
                break;
            case R.id.jh:
                // Auto-next is turned off on every skip attempt, even when there is no previous
                // track and nothing else happens.
                AudioPlayer.getInstance().setAutoNext(false);
                if (AudioPlayer.getInstance().peekPrevious() != null) {
                    // The bar is zeroed before switching, so it does not show the old position
                    // until the next progress event.
                    progressBar.setProgress(0);
                    AudioPlayer.getInstance().previous();
                    EventTracker.track("2900006", "entry", "", "", "", "click");
                    ListeningNotification.getInstance().sendAction("action_previous_click");
                }
                break;
            case R.id.ji:
                // A locked track always opens the prompt, whatever the play state. Otherwise state
                // 3 pauses, state 4 resumes, and any other state restarts.
                if (AudioPlayer.getInstance().isCurrentLocked()) {
                    showUnlockDialog();
                    ListeningNotification.getInstance().sendActionWithState("action_start_click", false);
                    EventTracker.track("2900008", "entry", "", "", "3", "click");
                } else if (AudioPlayer.getInstance().getState() == 3) {
                    AudioPlayer.getInstance().pause();
                    ListeningNotification.getInstance().sendActionWithState("action_start_click", false);
                    EventTracker.track("2900008", "entry", "", "", "1", "click");
                } else if (AudioPlayer.getInstance().getState() == 4) {
                    AudioPlayer.getInstance().startPlaying();
                    ListeningNotification.getInstance().sendActionWithState("action_start_click", true);
                    EventTracker.track("2900008", "entry", "", "", "2", "click");
                } else {
                    AudioPlayer.getInstance().restart();
                    ListeningNotification.getInstance().sendActionWithState("action_start_click", true);
                    EventTracker.track("2900008", "entry", "", "", "2", "click");
                }
                break;
            case R.id.jg:
                // Mirrors the previous button: auto-next goes off even with no next track, and the
                // bar resets before the switch.
                AudioPlayer.getInstance().setAutoNext(false);
                if (AudioPlayer.getInstance().peekNext() != null) {
                    progressBar.setProgress(0);
                    AudioPlayer.getInstance().next();
                    EventTracker.track("2900007", "entry", "", "", "", "click");
                    ListeningNotification.getInstance().sendAction("action_next_click");
                }
                break;
            case R.id.ft:
                // Tapping the lock mask only prompts. Unlike the play button, it sends no
                // notification update and tracks no click event.
                if (AudioPlayer.getInstance().isCurrentLocked()) {
                    showUnlockDialog();
                }
                break;
            case R.id.nc:
                // The album list dialog is created once and reused. It opens at the player's
                // current album and track, and nothing happens when the player has no audio.
                if (!AudioPlayer.getInstance().isSingleAudio()) {
                    if (unlockDialog == null) {
                        unlockDialog = new AlbumDialog(activity);
                    }
                    AudioBean playingAudio = AudioPlayer.getInstance().getCurrentAudio();
                    if (playingAudio != null) {
                        unlockDialog.showAlbum(playingAudio.getAlbumId(), playingAudio.getTrackId());
                    }
                }
                break;
        }
    }

    private void showUnlockDialog() {
        // The prompt is skipped while the album list dialog, the only object ever held in
        // unlockDialog, is showing. Before prompting it posts event 61 with data 14, the same type
        // and state that update() handles by showing the lock mask and disabling seeking.
        if (unlockDialog == null || (unlockDialog != null && !unlockDialog.isShowing())) {
            final AudioBean audioBean = AudioPlayer.getInstance().getCurrentAudio();
            AppObservable.getInstance().notifyEvent(61, 14);
            showUnlockPrompt(audioBean);
        }
    }

    private void unlockAudio(final AudioBean audio) {
        // Asks AlbumTrackLoader to unlock the given track. On success both the passed bean and
        // currentAudio get the new unlock type, then playback starts.
        unlockPresenter.unlockTrack(audio, new AlbumTrackLoader.UnlockCallback() {
            @Override
            public void onUnlockSuccess(int remaining, int status) {
                ToastUtils.show(R.string.ps);
                // 根据实际解锁类型设置正确的状态
                int correctUnlockType = 0;
                // Maps the locked type to its unlocked value: 2 becomes 4, 1 becomes 3, 5 becomes
                // 6, and any other type becomes 0.
                if (2 == audio.getUnlockType()) {
                    correctUnlockType = 4;
                } else if (1 == audio.getUnlockType()) {
                    correctUnlockType = 3;
                } else if (5 == audio.getUnlockType()) {
                    correctUnlockType = 6;
                }

                audio.setUnlockType(correctUnlockType);
                currentAudio.setUnlockType(correctUnlockType);
                AudioPlayer.getInstance().startPlaying();

                ListeningNotification.getInstance().sendActionWithState("action_start_click", true);
                // The rest of the player's list is updated only for a non-negative status and a
                // positive remaining count. Status 0 with remaining 0, for example, changes only
                // the current track.
                if (status >= 0 && remaining > 0) {
                    AudioPlayer.getInstance().setUnlockTypeForAll(remaining);
                }
            }

            @Override
            public void onUnlockFailed(String errorMsg) {
                // The returned message is shown when present, otherwise a fixed string.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtils.showText(errorMsg);
                } else {
                    ToastUtils.show(R.string.pr);
                }
            }
        });
    }

    private void showUnlockPrompt(final AudioBean audio) {
        // Only types 1, 2 and 5 get a prompt. A null audio, any other type, or a finishing or
        // destroyed activity does nothing; the destroyed check runs only on API 17 and up, where
        // isDestroyed exists.
        if (audio != null && (1 == audio.getUnlockType() || 2 == audio.getUnlockType() || 5 == audio.getUnlockType())) {
            if (!activity.isFinishing() && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
                // Type 2 keeps the default text, filled with the gold cost, and the h4 button
                // label. Types 1 and 5 replace both with fixed strings.
                String text = String.format(ResourceUtils.getString(R.string.fw), audio.getUnlockGold());
                String confirmText = ResourceUtils.getString(R.string.h4);
                if (1 == audio.getUnlockType()) {
                    text = ResourceUtils.getString(R.string.b9);
                    confirmText = ResourceUtils.getString(R.string.h5);
                } else if (5 == audio.getUnlockType()) {
                    text = ResourceUtils.getString(R.string.b8);
                    confirmText = ResourceUtils.getString(R.string.h5);
                }
                DialogBuilder.create(activity, text, ResourceUtils.getString(R.string.j7), confirmText, new DialogBuilder.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        EventTracker.track("2900009", "page", "", "", audio.getUnlockType() + "", "close");
                    }

                    @Override
                    public void onConfirm() {
                        // Confirm routes by type: 1 goes through a reward video, 5 through a
                        // reward dialog, and 2 straight to the unlock request.
                        if (1 == audio.getUnlockType()) {
                            unlockWithRewardVideo(audio);
                        } else if (5 == audio.getUnlockType()) {
                            unlockWithRewardDialog(audio);
                        } else {
                            unlockAudio(audio);
                        }

                        EventTracker.track("2900009", "page", "", "", audio.getUnlockType() + "", "click");
                    }
                }).showDialog();
                // The show event is tracked after the dialog is shown, with the unlock type as its
                // value.
                EventTracker.track("2900009", "page", "", "", audio.getUnlockType() + "", "show");
            }
        }
    }

    @Override
    public void onAudioListLoaded(List<AudioBean> list) {
        dismissLoading();
        if (list != null && list.size() > 0) {
            AudioBean first = list.get(0);
            currentAudio.setTitle(first.getTitle());
            currentAudio.setCoverUrl(first.getCoverUrl());
            currentAudio.setBigCoverUrl(first.getBigCoverUrl());
            currentAudio.setUnlockType(first.getUnlockType());
            currentAudio.setUnlockGold(first.getUnlockGold());
            currentAudio.setAlbumId(first.getAlbumId());
            currentAudio.setAlbumTitle(first.getAlbumTitle());
            currentAudio.setOrder_num(first.getOrder_num());
            currentAudio.setTotalCount(first.getTotalCount());
            currentAudio.setPlay_count(first.getPlay_count());
            // An empty id in the result keeps the id already set.
            if (!StringUtils.isEmpty(first.getTrackId())) {
                currentAudio.setTrackId(first.getTrackId());
            }
            refreshUi();
        }
    }

    @Override
    public void onAudioListFailed(String msg) {
        dismissLoading();
        ToastUtils.show(R.string.ch);
    }

    @Override
    public void onPlayUrlLoaded(AudioBean audioUrl) {
        // A null result is ignored without any message.
        if (audioUrl != null) {
            // After a state-16 event, only the URL and end time of the player's current entry are
            // replaced. currentAudio and the page source are not touched.
            if (pendingListPlay) {
                AudioPlayer.getInstance().replaceUrl(AudioPlayer.getInstance().getIndex(), audioUrl.getUrl(), audioUrl.getEnd_time());
                pendingListPlay = false;
            } else {
                if (!StringUtils.isEmpty(audioUrl.getTrackId())) {
                    currentAudio.setTrackId(audioUrl.getTrackId());
                }

                currentAudio.setEnd_time(audioUrl.getEnd_time());
                currentAudio.setUrl(audioUrl.getUrl());
                // The play type follows the player's page source: 14 gives 2 and resets the
                // notification, 13 gives 1, and anything else gives 0.
                int type = 0;
                if (TextUtils.equals("14", AudioPlayer.getInstance().pageSource)) {
                    type = 2;
                    ListeningNotification.getInstance().reset();
                } else if (TextUtils.equals("13", AudioPlayer.getInstance().pageSource)) {
                    type = 1;
                }
                AudioPlayer.getInstance().play(currentAudio, type);
                AudioPlayer.getInstance().startPlaying();
            }
            // The notification is switched to playing in both branches.
            ListeningNotification.getInstance().sendActionWithState("action_start_click", true);
            if (currentAudio != null) {
                // Reports once per activity instance. If initData already reported for the
                // player's audio, nothing is sent here.
                if (!playReported) {
                    PlayStatsReporter.reportMusicPlay("2", currentAudio.getTrackId(), currentAudio.getAlbumId(), currentAudio.getUnlockType() + "", "1", "3");
                    playReported = true;
                }
            }
        }
    }

    @Override
    public void onPlayUrlFailed(String msg) {
        ToastUtils.show(R.string.ch);
    }

    private void showLoading() {
        // Skipped when the activity is finishing or destroyed. The dialog is created lazily and
        // reused while the reference exists.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogHelper.create(this);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        // Dropping the reference after dismissing means the next showLoading builds a new dialog.
        // A dialog that exists but is not showing is kept.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the spin only in state 3, the state from which the play button pauses.
        if (AudioPlayer.getInstance().getState() == 3) {
            rotationHandler.removeMessages(1);
            rotationHandler.sendEmptyMessageDelayed(1, 50);
        }
        // Coming back to this screen clears the player's pausedByUser flag.
        AudioPlayer.getInstance().pausedByUser = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // All queued spin ticks are cleared so the handler stops rotating the cover while the
        // screen is hidden. onResume restarts it.
        rotationHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        // Removing the observer stops AppObservable from calling update() on this finished
        // activity.
        AppObservable.getInstance().deleteObserver(this);
        rotationHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected boolean applyStatusBarColor() {
        return false;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Handles two event types from AppObservable: 61 carries an integer play state and 62 is a
        // progress tick. Other events are ignored.
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 61:
                    // The data is cast to Integer directly, so a type-61 event must carry one.
                    int state = (Integer) event.getData();

                    // State 16 returns early, so it leaves progressTracking and the play button
                    // untouched. It only stops the spin and fetches a URL for the current playlist
                    // entry. Out-of-range indexes are skipped.
                    if (state == 16) {
                        List<AudioBean> playList = AudioPlayer.getInstance().getPlaylist();
                        int index = AudioPlayer.getInstance().getIndex();
                        if (index >= 0 && playList != null && index < playList.size()) {
                            pendingListPlay = true;
                            detailPresenter.fetchPlayUrl(playList.get(index).getTrackId());
                        }
                        rotationHandler.removeCallbacksAndMessages(null);
                        return;
                    }

                    // Every state other than 16 first clears progressTracking. Only state 15 sets
                    // it again, and that state then falls through to the paused branch below.
                    progressTracking = false;
                    if (state == 15) {
                        progressTracking = true;
                    }

                    // In state 10, list mode adopts the player's bean. For a single audio only
                    // position and duration are copied, so the fetched metadata stays. The spin
                    // then restarts from 0 degrees.
                    if (state == 10) {
                        AudioBean playingAudio = AudioPlayer.getInstance().getCurrentAudio();
                        if (playingAudio != null) {
                            if (!AudioPlayer.getInstance().isSingleAudio()) {
                                currentAudio = playingAudio;
                            } else {
                                currentAudio.setCurrent(playingAudio.getCurrent());
                                currentAudio.setDuration(playingAudio.getDuration());
                            }
                        }

                        refreshUi();

                        playButton.setImageResource(R.drawable.pv);
                        lockMask.setVisibility(View.GONE);
                        setProgressEnabled(true);
                        rotationHandler.removeMessages(1);
                        rotationHandler.sendEmptyMessageDelayed(1, 50);
                        coverRotation = 0f;
                        coverImage.setRotation(coverRotation);
                    } else if (state == 13) {
                        playButton.setImageResource(R.drawable.pv);
                        lockMask.setVisibility(View.GONE);
                        setProgressEnabled(true);
                        rotationHandler.removeMessages(1);
                        rotationHandler.sendEmptyMessageDelayed(1, 50);
                    } else {
                        playButton.setImageResource(R.drawable.px);
                        // Only state 14 shows the lock mask and disables seeking. Every other
                        // state here shows the paused icon with seeking enabled.
                        if (state == 14) {
                            lockMask.setVisibility(View.VISIBLE);
                            setProgressEnabled(false);
                        } else {
                            lockMask.setVisibility(View.GONE);
                            setProgressEnabled(true);
                        }
                        rotationHandler.removeCallbacksAndMessages(null);
                    }
                    break;

                case 62:
                    // For a single audio only the position is copied; in list mode currentAudio
                    // becomes the player's bean. The bar and time are not redrawn while
                    // progressTracking is set.
                    AudioBean playingAudio = AudioPlayer.getInstance().getCurrentAudio();
                    if (playingAudio != null) {
                        if (!AudioPlayer.getInstance().isSingleAudio()) {
                            currentAudio = playingAudio;
                        } else {
                            currentAudio.setCurrent(playingAudio.getCurrent());
                        }
                        if (!progressTracking) {
                            progressBar.setProgress(currentAudio.getCurrent());
                            currentTimeText.setText(DateUtils.formatSeconds(currentAudio.getCurrent() / 1000));
                        }
                    }
                    break;
            }
        }
    }

    private void unlockWithRewardVideo(final AudioBean audio) {
        // Loads a reward video with two placement names, and a successful reward unlocks. An error
        // with code 2 also goes on to unlock; any other error shows a message and leaves the track
        // locked.
        RewardVideoLoader.loadRewardVideo(activity, "rewardvideonormal", "rewardvideohea", new RewardCallback() {
            @Override
            public void onReward(AdEvent event) {
                if (event.isSuccess()) {
                    unlockAudio(audio);
                }
            }

            @Override
            public void onError(RewardVideoError error) {
                if (error.code == 2) {
                    unlockAudio(audio);
                } else {
                    ToastUtils.show(R.string.sh);
                }
            }
        });
    }

    private void unlockWithRewardDialog(final AudioBean audio) {
        // Fills the dialog data with two fixed names plus the coin count and value from
        // AdConfigManager. A reward, or a load failure with code 2, unlocks; other failures show a
        // message, and closing does nothing.
        RewardDialogData data = new RewardDialogData();
        data.detailText = "bignormal";
        data.tipText = "bigtongyong2";
        data.coinCount = AdConfigManager.getInstance().getCoinCount();
        data.coinValue = AdConfigManager.getInstance().getCoinValue();
        RewardDialogs.loadAdWithCallback(activity, data, new RewardDialogListener2() {
            @Override
            public void onRewarded() {
                unlockAudio(audio);
            }

            @Override
            public void onLoadFailed(LoadMaterialError loadMaterialError) {
                if (loadMaterialError.getCode() == 2) {
                    unlockAudio(audio);
                } else {
                    ToastUtils.show(R.string.ho);
                }
            }

            @Override
            public void onClosed() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // In play mode 2 back does nothing, including from the on-screen back button, which routes
        // here. Other modes finish as usual.
        if (2 != AudioPlayer.getInstance().playMode) {
            super.onBackPressed();
        }
    }
}
