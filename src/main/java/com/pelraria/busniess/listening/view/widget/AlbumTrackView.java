/*
 * Shows one album's tracks in a pull-to-refresh list that pages in both directions, and keeps each
 * row's playing, paused and unlock flags in step with the shared AudioPlayer. loadAlbum must be
 * called first: it installs the loader callback and issues the mode 1 request, whose rows fill
 * allTracks and, outside album mode, trigger a mode 2 request whose rows are kept in savedTracks.
 * Later pages come back through the same callback as modes 3, 4 and 5, and each is routed into
 * loadTracks. loadTracks fills track urls and then merges the rows into displayedTracks, the list
 * the adapter renders. Player events posted through AppObservable update the row flags while the
 * view is not paused, and locked rows go through a dialog that ends in unlockTrack; the host
 * forwards onResume, onPause and onDestroy.
 */
package com.pelraria.busniess.listening.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.listening.bean.AlbumBean;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.player.ListeningNotification;
import com.pelraria.busniess.listening.request.AlbumTrackLoader;
import com.pelraria.busniess.listening.view.adapter.AudioListAdapter;
import com.pelraria.busniess.nativeh5.view.widget.CommonLoadingView;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogListener2;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.common.view.xrecycleview.XRecyclerView;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;
import android.shadow.branch.reward.RewardVideoLoader;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 合集节目列表
 */
public class AlbumTrackView extends LinearLayout implements View.OnClickListener, Observer {

    /**
     * Album id sent with every loader request; it is fixed at construction.
     */
    private String albumId;
    /**
     * Passed unchanged to the adapter when it is built in bindViews.
     */
    private String source;

    /**
     * The constructor's context, cast in init, so the view must be created with an Activity; it is
     * also used to check finishing or destroyed state before a dialog is shown.
     */
    private Activity activity;

    private LinearLayout contentLayout;//内容布局
    private LinearLayout defaultLayout;//默认顶部栏
    private LinearLayout bonusLayout;//赠送播币布局
    private TextView bonusText;//赠送播币内容
    private RelativeLayout headerLayout;//头部栏
    private LinearLayout playAllButton;//播放全部按钮
    private LinearLayout pageSelectButton;//页码切换按钮
    private TextView countText;//总数
    private ImageView pageArrow;//切换箭头
    private LinearLayout orderButton;//排序按钮
    private ImageView orderIcon;//排序按钮图标
    private View albumModeView;//切各模式顶部栏
    private RelativeLayout diversityContainer;//切各切换布局
    private XRecyclerView recyclerView;
    private AlbumDiversityView diversityView;
    private CommonLoadingView loadingView;
    private TextView emptyText;

    private LinearLayoutManager layoutManager;
    private AudioListAdapter adapter;

    /**
     * Set by onPause and cleared by onResume; while it is true, update drops every player event,
     * so onResume resyncs the rows instead.
     */
    private boolean paused;
    /**
     * One loader serves every request; loadAlbum installs its callback, which routes each result
     * back here by its mode number.
     */
    private AlbumTrackLoader presenter;
    /**
     * Set by setAlbumMode. It picks which header is visible, skips the mode 2 request after the
     * first load, and makes the mode 1 merge scroll to targetTrackId.
     */
    private boolean albumMode;//是否专辑切各模式

    /**
     * Rows from the mode 2 request (page 1 with showAll false), or from a mode 3 load of page 1
     * while showAll is false; the sort toggle restores them without a request.
     */
    private List<AudioBean> savedTracks = new ArrayList<>();//保留数据
    /**
     * Rows of the mode 1 load only; pages added later by scrolling are not kept here, so toggling
     * back to showAll shows just that first-load page.
     */
    private List<AudioBean> allTracks = new ArrayList<>();//全部数据
    /**
     * Album rows held from the album callback until loadTracks merges them; the error retry
     * refills from here instead of fetching the album again.
     */
    private List<AudioBean> pendingTracks = new ArrayList<>();//缓存数据
    /**
     * The same list instance the adapter was built with, so it is only cleared and refilled in
     * place and never reassigned.
     */
    private List<AudioBean> displayedTracks = new ArrayList<>();//当前展示数据
    private String targetTrackId = "";//要定位的节目id
    /**
     * Read from the first loaded row in setDiversityAndBonus.
     */
    private int totalPages = 1;//总页数
    /**
     * Top page on screen; pull-down requests currentPage - 1. For example, with pages 3 to 5
     * shown, currentPage is 3 and pull-down asks for page 2.
     */
    private int currentPage = 1;//当前页码
    /**
     * Bottom page on screen; load-more requests lastPage + 1, so with pages 3 to 5 shown it asks
     * for page 6.
     */
    private int lastPage = 1;//最后加载的页码
    /**
     * Sort flag sent with every request. It also sets the adapter's auto-play-next and is passed
     * to the player with each playList call.
     */
    private boolean showAll = true;
    /**
     * Set by page selection so that the next onRefresh issues mode 3 at currentPage and replaces
     * the list, instead of mode 4 at currentPage - 1, which prepends.
     */
    private boolean pendingPageReset = false;//是否要重置分页

    public AlbumTrackView(Context context, String albumId, String source) {
        super(context);
        this.albumId = albumId;
        this.source = source;
        // init casts context to Activity, so this throws a ClassCastException for any other
        // Context.
        init(context);
    }

    private void init(Context context) {
        activity = (Activity) context;
        // The layout must be inflated before bindViews looks up its children.
        inflate(context, R.layout.ha, this);
        bindViews();
        presenter = new AlbumTrackLoader();
        // Registers for player events; onDestroy must remove this registration, because the
        // observable outlives the view.
        AppObservable.getInstance().addObserver(this);
    }

    private void bindViews() {
        contentLayout = (LinearLayout) findViewById(R.id.og);
        defaultLayout = (LinearLayout) findViewById(R.id.nr);
        bonusLayout = (LinearLayout) findViewById(R.id.nq);
        bonusText = (TextView) findViewById(R.id.a0b);
        headerLayout = (RelativeLayout) findViewById(R.id.th);
        playAllButton = (LinearLayout) findViewById(R.id.na);
        pageSelectButton = (LinearLayout) findViewById(R.id.n_);
        countText = (TextView) findViewById(R.id.yi);
        pageArrow = (ImageView) findViewById(R.id.je);
        orderButton = (LinearLayout) findViewById(R.id.ok);
        orderIcon = (ImageView) findViewById(R.id.li);
        albumModeView = findViewById(R.id.a5h);
        diversityContainer = (RelativeLayout) findViewById(R.id.s5);
        recyclerView = (XRecyclerView) findViewById(R.id.rd);
        diversityView = (AlbumDiversityView) findViewById(R.id.b6);
        loadingView = (CommonLoadingView) findViewById(R.id.da);
        emptyText = (TextView) findViewById(R.id.a1e);

        // Sets the initial sort icon from showAll, which is true by default.
        updateSortIcon();
        playAllButton.setOnClickListener(this);
        pageSelectButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        // Runs when a page is picked in the page panel: the panel closes, and the list reloads at
        // that page unless it is already showing that page in showAll order.
        diversityView.setSelectClickListener(new AlbumDiversityView.OnSelectListener() {
            @Override
            public void onSelect(int selectPage) {
                toggleDiversityPanel();
                //排序是全部，且页码跟当前页码相同，则不重新加载数据
                if (showAll && currentPage == selectPage) {
                    return;
                }
                //当前是部分状态，要切换成全部状态
                if (!showAll) {
                    showAll = true;
                    updateSortIcon();
                    adapter.setAutoPlayNext(showAll);
                }
                // refresh() fires onRefresh, and the flag set here makes it issue mode 3 at the
                // chosen page; pull-refresh is enabled first because refresh goes through the
                // pull-down path.
                currentPage = selectPage;
                pendingPageReset = true;
                //重置下拉
                recyclerView.setPullRefreshEnabled(true);
                recyclerView.setNoMore(false);
                recyclerView.refresh();
            }
        });
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Pull-down starts disabled; loadTracks turns it on only while currentPage is above 1,
        // because there is no earlier page to load.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override
            public void onRefresh() {
                // The flag is cleared before the request, so only the refresh started by page
                // selection uses mode 3.
                if (pendingPageReset) {
                    pendingPageReset = false;
                    //重置分页参数
                    presenter.loadAlbum(3, albumId, currentPage, showAll);
                } else {
                    // For example, with currentPage 4 this asks for page 3 with mode 4, and
                    // loadTracks puts those rows in front of the list.
                    presenter.loadAlbum(4, albumId, currentPage - 1, showAll);
                }
            }

            @Override
            public void onLoadMore() {
                presenter.loadAlbum(5, albumId, lastPage + 1, showAll);
            }
        });
        // The adapter renders displayedTracks directly, so every change to that list needs a
        // notify call to show up.
        adapter = new AudioListAdapter(activity, displayedTracks, source, new AudioListAdapter.OnAudioSelectListener() {
            @Override
            public void onAudioSelected(AudioBean audio, int position, int mode) {
                // Row taps go straight to showUnlockDialog, which returns at once unless the row's
                // unlock type is 1, 2 or 5.
                showUnlockDialog(audio, mode);
            }
        });
        recyclerView.setAdapter(adapter);
        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                // A non-empty pendingTracks means the album arrived but loadTracks did not merge
                // it, so the retry refills those rows instead of requesting the album again.
                if (pendingTracks.size() > 0) {
                    loadTracks(1, pendingTracks);
                } else {
                    presenter.loadAlbum(1, albumId, currentPage, showAll);
                }
            }
        });
    }

    public void loadAlbum(final AlbumLoadListener listener) {
        // Replaces any earlier callback on the shared loader; every result for every mode is
        // delivered through this object.
        presenter.setCallback(new AlbumTrackLoader.AlbumCallback() {
            @Override
            public void onAlbumLoaded(AlbumBean album) {
                // The outside listener is told first, before the header and list are updated.
                if (listener != null) {
                    listener.onAlbumLoaded(album);
                }
                // Chooses the header from albumMode again, because setAlbumMode may have been
                // called after the view was built.
                if (!albumMode) {
                    defaultLayout.setVisibility(VISIBLE);
                    albumModeView.setVisibility(GONE);
                } else {
                    defaultLayout.setVisibility(GONE);
                    albumModeView.setVisibility(VISIBLE);
                }
                recyclerView.refreshComplete();
                recyclerView.setNoMore(false);
                List<AudioBean> tracks = album.getTracks();
                // A non-empty album clears the shown rows and hands the new ones to loadTracks in
                // mode 1; an empty one hides the loader and list and shows only the empty text.
                if (tracks != null && tracks.size() > 0) {
                    contentLayout.setVisibility(VISIBLE);
                    emptyText.setVisibility(GONE);
                    displayedTracks.clear();
                    // Kept for the error retry until loadTracks has merged them.
                    pendingTracks.clear();
                    pendingTracks.addAll(tracks);
                    loadTracks(1, tracks);
                } else {
                    loadingView.hideLoading();
                    loadingView.setVisibility(GONE);
                    contentLayout.setVisibility(GONE);
                    emptyText.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onTracksLoaded(int mode, List<AudioBean> tracks) {
                loadTracks(mode, tracks);
            }

            @Override
            public void onTracksEmpty(int mode) {
                // An empty load-more marks the list as having no more pages; an empty result in
                // any other mode only ends the pull-down spinner.
                if (5 == mode) {
                    recyclerView.loadMoreComplete();
                    recyclerView.setNoMore(true);
                } else {
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onAlbumError(int mode) {
                if (listener != null) {
                    listener.onError();
                }
                switch (mode) {
                    case 1:
                        // A failed first load shows the error view, whose click retries mode 1.
                        loadingView.showError();
                        break;
                    case 4:
                    case 3:
                        recyclerView.refreshComplete();
                        break;
                    case 5:
                        recyclerView.loadMoreComplete();
                        break;
                }
            }
        });
        // The loading view stays up until loadTracks merges the mode 1 rows or the load fails.
        loadingView.showLoading();
        // currentPage and showAll may already have been set by setAlbumMode, so the first request
        // can start at the player's page.
        presenter.loadAlbum(1, albumId, currentPage, showAll);
    }

    /**
     * 更新列表播放状态
     */
    private void refreshPlayingState(boolean sroll) {
        if (displayedTracks.size() > 0) {
            List<AudioBean> playTracks = AudioPlayer.getInstance().getPlaylist();
            AudioBean curTrack = AudioPlayer.getInstance().getCurrentAudio();
            if (curTrack != null && playTracks != null && playTracks.size() > 0) {
                // indexOfTrack returns -1 when the track is not shown, which matches no i, so
                // every row is then cleared.
                int curIndex = indexOfTrack(curTrack.getTrackId());
                for (int i = 0; i < displayedTracks.size(); i++) {
                    AudioBean audio = displayedTracks.get(i);
                    // Only player state 3 (marks the row playing) and state 4 (marks it paused)
                    // flag a row; any other state clears every row.
                    if (curIndex == i && (AudioPlayer.getInstance().getState() == 3 || AudioPlayer.getInstance().getState() == 4)) {
                        if (AudioPlayer.getInstance().getState() == 3) {
                            audio.setPlaying(true);
                            audio.setPause(false);
                        } else {
                            audio.setPlaying(false);
                            audio.setPause(true);
                        }
                    } else {
                        audio.setPlaying(false);
                        audio.setPause(false);
                    }
                    // The first playlist entry with the same track id supplies the unlock type;
                    // rows not in the playlist keep their own.
                    for (int j = 0; j < playTracks.size(); j++) {
                        AudioBean track = playTracks.get(j);
                        if (TextUtils.equals(audio.getTrackId(), track.getTrackId())) {
                            audio.setUnlockType(track.getUnlockType());
                            break;
                        }
                    }
                }
            }
            // The adapter is notified even when the player has no current track, so rows still
            // render after the list changes.
            adapter.notifyDataSetChanged();
            if (sroll) {
                //回到顶部
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * 加载节目列表
     */
    private void loadTracks(final int mode, List<AudioBean> tracks) {
        presenter.fillTrackUrls(tracks, new AlbumTrackLoader.TracksCallback() {
            @Override
            public void onTracksFilled(List<AudioBean> newTracks) {
                if (newTracks != null && newTracks.size() > 0) {
                    // The page number is read from the first returned row, and StringUtils
                    // converts its string value to an int.
                    int page = StringUtils.toInt(newTracks.get(0).getCurrentPage());
                    if (1 == mode) {
                        loadingView.hideLoading();
                        loadingView.setVisibility(GONE);
                        AudioBean audio = newTracks.get(0);
                        // Only the first load sets up the page panel, the count text and the bonus
                        // text.
                        setDiversityAndBonus(audio);
                        currentPage = page;
                        lastPage = page;
                        allTracks.clear();
                        allTracks.addAll(newTracks);
                        // Outside album mode, the first load is followed by a request for page 1
                        // with showAll false, whose mode 2 result fills savedTracks for the sort
                        // toggle.
                        if (!albumMode) {
                            presenter.loadAlbum(2, albumId, 1, false);
                        }
                    } else if (5 == mode) {
                        recyclerView.loadMoreComplete();
                        lastPage = page;
                    } else if (4 == mode) {
                        recyclerView.refreshComplete();
                        currentPage = page;
                    } else if (3 == mode) {
                        recyclerView.refreshComplete();
                        // Mode 3 clears the shown rows here, so the append below replaces the
                        // list.
                        displayedTracks.clear();
                        currentPage = page;
                        lastPage = page;
                        // A page-1 reload in the other sort order is cached, so the next sort
                        // toggle can restore it without a request.
                        if (!showAll && currentPage == 1) {
                            savedTracks.clear();
                            savedTracks.addAll(newTracks);
                        }
                    }
                    // Mode 2 rows are only cached; they never touch the shown list, the page panel
                    // or pendingTracks.
                    if (2 == mode) {
                        savedTracks.clear();
                        savedTracks.addAll(newTracks);
                    } else {
                        diversityView.setSelectPage(page);
                        // Pull-down is allowed only when an earlier page exists, so with
                        // currentPage 1 it is turned off.
                        if (1 == currentPage) {
                            recyclerView.setPullRefreshEnabled(false);
                        } else {
                            recyclerView.setPullRefreshEnabled(true);
                        }
                        if (6 == mode) {//更新列表
                            // Mode 6 is called with displayedTracks itself, so the rows are copied
                            // into newTracks before this clear; it then refills the same rows.
                            displayedTracks.clear();
                        }
                        if (4 == mode) {
                            // Prepending keeps currentPage on the top rows, because mode 4 loads
                            // the page before it.
                            displayedTracks.addAll(0, newTracks);
                        } else {
                            displayedTracks.addAll(newTracks);
                        }
                        AudioBean curAudio = AudioPlayer.getInstance().getCurrentAudio();
                        if (curAudio != null) {
                            int curIndex = indexOfTrack(curAudio.getTrackId());
                            for (int i = 0; i < displayedTracks.size(); i++) {
                                AudioBean audio = displayedTracks.get(i);
                                // Same flag rules as refreshPlayingState, but here only a playing
                                // row takes the player's unlock type, and the playlist is not
                                // consulted.
                                if (curIndex == i && (AudioPlayer.getInstance().getState() == 3 || AudioPlayer.getInstance().getState() == 4)) {
                                    if (AudioPlayer.getInstance().getState() == 3) {
                                        audio.setPlaying(true);
                                        audio.setPause(false);
                                        audio.setUnlockType(curAudio.getUnlockType());
                                    } else {
                                        audio.setPlaying(false);
                                        audio.setPause(true);
                                    }
                                } else {
                                    audio.setPlaying(false);
                                    audio.setPause(false);
                                }
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if (6 == mode) {
                            //正在播放的位置
                            int position = AudioPlayer.getInstance().getIndex();
                            // The player's index is checked against the rebuilt list before the
                            // queue is replaced and playback resumes at that same position.
                            if (position >= 0 && displayedTracks.size() > position) {
                                AudioPlayer.getInstance().playList(displayedTracks, position, showAll);
                                AudioPlayer.getInstance().playCurrent();
                            }
                        } else if (1 == mode && albumMode) {
                            // In album mode, the first load scrolls to the track chosen when the
                            // view was opened, if that track is on the loaded page.
                            int index = indexOfTrack(targetTrackId);
                            if (index >= 0) {
                                scrollToTrack(index);
                            }
                        }
                        // Cleared only after a merge outside mode 2, so a later error retry
                        // fetches the album again instead of reusing old rows.
                        pendingTracks.clear();
                    }
                }
            }

            @Override
            public void onEmpty() {
                // A first load that fills no rows shows the error view; modes 2 and 6 are ignored.
                if (1 == mode) {
                    loadingView.showError();
                } else if (4 == mode || 3 == mode) {
                    recyclerView.refreshComplete();
                } else if (5 == mode) {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * 设置切各和播币
     */
    private void setDiversityAndBonus(AudioBean audio) {
        orderButton.setVisibility(VISIBLE);
        totalPages = StringUtils.toInt(audio.getTotalPage());
        int totalCount = StringUtils.toInt(audio.getTotalCount());
        if (totalCount > 20) {
            pageArrow.setVisibility(VISIBLE);
            pageSelectButton.setEnabled(true);
            // The panel is sized from the container's current height, which is 0 if the container
            // has not been laid out yet.
            diversityView.loadPages(totalCount, totalPages, diversityContainer.getHeight());
        } else {
            pageArrow.setVisibility(GONE);
            pageSelectButton.setEnabled(false);
        }
        countText.setText(String.format(ResourceUtils.getString(R.string.bw), totalCount));
        pageSelectButton.setVisibility(VISIBLE);
        int bonus = StringUtils.toInt(audio.getBonus());
        // The bonus line appears only for a positive bonus; missing or zero values hide it.
        if (bonus > 0) {
            bonusText.setText(String.format(ResourceUtils.getString(R.string.hn), bonus));
            bonusLayout.setVisibility(VISIBLE);
        } else {
            bonusLayout.setVisibility(GONE);
        }
    }

    /**
     * Opens or closes the page panel and flips the arrow image to match.
     */
    private void toggleDiversityPanel() {
        if (diversityView.isExpanded()) {
            diversityView.hide(false, false);
            pageArrow.setImageResource(R.drawable.q1);
        } else {
            diversityView.show(false, false);
            pageArrow.setImageResource(R.drawable.qj);
        }
    }

    /**
     * Shows one of two icons for showAll; it must run after every change to showAll.
     */
    private void updateSortIcon() {
        if (showAll) {
            orderIcon.setImageResource(R.drawable.pm);
        } else {
            orderIcon.setImageResource(R.drawable.q0);
        }
    }

    @Override
    public void onClick(View v) {
        // ClickUtils decides whether this click counts; clicks it rejects do nothing, not even
        // tracking.
        if (!ClickUtils.canClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.na://播放全部
                // Queues every shown row, starting from the first one, only when the list is not
                // empty; the tracking event is sent either way.
                if (displayedTracks.size() > 0) {
                    AudioPlayer.getInstance().playList(displayedTracks, 0, showAll);
                    AudioPlayer.getInstance().playCurrent();
                    ListeningNotification.getInstance().sendActionWithState("action_start_click", true);
                }
                EventTracker.track("2900002", "entry", "", "", "", "click");
                break;
            case R.id.n_://页码切换
                toggleDiversityPanel();
                EventTracker.track("2900018", "entry", "", "", "", "click");
                break;
            case R.id.ok://排序
                // A sort toggle resets to page 1, or to the first-load page when it restores the
                // full list, and uses the cached lists. It requests mode 3 only when savedTracks
                // is empty. Pull-down is enabled only when that page is above 1.
                showAll = !showAll;
                updateSortIcon();
                adapter.setAutoPlayNext(showAll);
                EventTracker.track("2900017", "entry", "", "", "", "click");
                currentPage = 1;
                if (showAll && allTracks.size() > 0) {
                    currentPage = StringUtils.toInt(allTracks.get(0).getCurrentPage());
                }
                lastPage = currentPage;
                diversityView.setSelectPage(currentPage);
                //重置下拉
                recyclerView.setPullRefreshEnabled(currentPage > 1);
                recyclerView.setNoMore(false);
                // With showAll set, only the mode 1 rows come back, so a list grown to pages 1 to
                // 3 by scrolling shrinks to page 1. Otherwise cached savedTracks are used when
                // present, or mode 3 loads them.
                if (showAll) {
                    displayedTracks.clear();
                    displayedTracks.addAll(allTracks);
                    refreshPlayingState(true);
                } else if (savedTracks.size() > 0) {
                    displayedTracks.clear();
                    displayedTracks.addAll(savedTracks);
                    refreshPlayingState(true);
                } else {
                    presenter.loadAlbum(3, albumId, currentPage, showAll);
                }
                break;
        }
    }

    @Override
    public void update(Observable observable, Object arg) {
        if (paused || displayedTracks == null) {
            return;
        }
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            int action = event.getCode();
            AudioBean audio = AudioPlayer.getInstance().getCurrentAudio();
            switch (action) {
                case 61:
                    switch ((Integer) event.getData()) {
                        case 10:
                            // Sub-code 10 marks the current track's row as playing and copies its
                            // unlock type; sub-code 11 marks it as paused; every other row is
                            // cleared in both cases.
                            if (audio != null && displayedTracks.size() > 0) {
                                int curIndex = indexOfTrack(audio.getTrackId());
                                for (int i = 0; i < displayedTracks.size(); i++) {
                                    AudioBean track = displayedTracks.get(i);
                                    if (curIndex == i) {
                                        track.setPlaying(true);
                                        track.setPause(false);
                                        track.setUnlockType(audio.getUnlockType());
                                    } else {
                                        track.setPlaying(false);
                                        track.setPause(false);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 11:
                            if (audio != null && displayedTracks.size() > 0) {
                                int curIndex = indexOfTrack(audio.getTrackId());
                                for (int i = 0; i < displayedTracks.size(); i++) {
                                    AudioBean track = displayedTracks.get(i);
                                    if (curIndex == i) {
                                        track.setPlaying(false);
                                        track.setPause(true);
                                    } else {
                                        track.setPlaying(false);
                                        track.setPause(false);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 12:
                            // Sub-codes 12 and 13 only change the flags of the current track's
                            // row; the adapter shows them at its next notify.
                            if (audio != null && displayedTracks.size() > 0) {
                                int curIndex = indexOfTrack(audio.getTrackId());
                                if (curIndex >= 0 && curIndex < displayedTracks.size()) {
                                    displayedTracks.get(curIndex).setPlaying(false);
                                    displayedTracks.get(curIndex).setPause(false);
                                }
                            }
                            break;
                        case 13:
                            if (audio != null && displayedTracks.size() > 0) {
                                int curIndex = indexOfTrack(audio.getTrackId());
                                if (curIndex >= 0 && curIndex < displayedTracks.size()) {
                                    displayedTracks.get(curIndex).setPlaying(true);
                                    displayedTracks.get(curIndex).setPause(false);
                                }
                            }
                            break;
                        case 16:
                            if (audio != null && displayedTracks.size() > 0) {
                                AudioBean firstAudio = displayedTracks.get(0);
                                // Sub-code 16 reruns mode 6 on the shown rows, but only when the
                                // first shown row has an album id equal to the playing track's
                                // album id.
                                if (firstAudio != null && !TextUtils.isEmpty(firstAudio.getAlbumId()) && TextUtils.equals(firstAudio.getAlbumId(), audio.getAlbumId())) {
                                    loadTracks(6, displayedTracks);
                                }
                            }
                            break;
                        case 14:
                            // Sub-code 14 comes from the player, so the dialog is opened with mode
                            // -1, and canceling it is not reported back.
                            showUnlockDialog(audio, -1);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * @param mode 为-1时关闭弹窗不通知播放器
     */
    private void showUnlockDialog(final AudioBean audio, final int mode) {
        // Stops for any other unlock type, and also for a finishing activity or, from API 17 on, a
        // destroyed one, where a dialog cannot be shown.
        if (audio == null || (1 != audio.getUnlockType() && 2 != audio.getUnlockType() && 5 != audio.getUnlockType())
                || activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        // The default text includes the row's gold price; types 1 and 5 replace both the message
        // and the left button text.
        String message = String.format(ResourceUtils.getString(R.string.fw), audio.getUnlockGold());
        String leftBtnText = ResourceUtils.getString(R.string.h4);
        final int type = audio.getUnlockType();
        if (type == 1) {
            message = ResourceUtils.getString(R.string.b9);
            leftBtnText = ResourceUtils.getString(R.string.h5);
        } else if (type == 5) {
            message = ResourceUtils.getString(R.string.b8);
            leftBtnText = ResourceUtils.getString(R.string.h5);
        }
        DialogBuilder.create(activity, message, ResourceUtils.getString(R.string.j7), leftBtnText, new DialogBuilder.ConfirmListener()
        {
            @Override
            public void onCancel() {
                // Only row taps pass a real mode, which is handed back to the player on cancel.
                if (mode != -1) {
                    AudioPlayer.getInstance().onUnlockCanceled(mode);
                }
                EventTracker.track("2900003", "page", "", "", audio.getUnlockType() + "", "close");
            }

            @Override
            public void onConfirm() {
                if (1 == audio.getUnlockType()) {
                    playRewardVideo(audio);
                } else if (5 == audio.getUnlockType()) {
                    showRewardDialog(audio);
                } else {
                    unlockTrack(audio);
                }
                EventTracker.track("2900003", "page", "", "", audio.getUnlockType() + "", "click");
            }
        }).show();
        EventTracker.track("2900003", "page", "", "", type + "", "show");
    }

    /**
     * A successful reward unlocks the track. Error code 2 also unlocks it, and any other error
     * only shows a toast.
     */
    private void playRewardVideo(final AudioBean audio) {
        RewardVideoLoader.loadRewardVideo(activity, "rewardvideonormal", "rewardvideohea", new RewardCallback() {
            @Override
            public void onReward(AdEvent adEvent) {
                if (adEvent.isSuccess()) {
                    unlockTrack(audio);
                }
            }

            @Override
            public void onError(RewardVideoError error) {
                if (error.code == 2) {
                    unlockTrack(audio);
                } else {
                    ToastUtils.show(R.string.sh);
                }
            }
        });
    }

    /**
     * Fills the dialog data from fixed keys and the coin figures in AdConfigManager. Either a
     * reward or a load failure with code 2 unlocks the track.
     */
    private void showRewardDialog(final AudioBean audio) {
        RewardDialogData data = new RewardDialogData();
        data.detailText = "bignormal";
        data.tipText = "bigtongyong2";
        data.coinCount = AdConfigManager.getInstance().getCoinCount();
        data.coinValue = AdConfigManager.getInstance().getCoinValue();
        RewardDialogs.loadAdWithCallback(getContext(), data, new RewardDialogListener2() {
            @Override
            public void onLoadFailed(LoadMaterialError error) {
                if (error.getCode() == 2) {
                    unlockTrack(audio);
                } else {
                    ToastUtils.show(R.string.ho);
                }
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onRewarded() {
                unlockTrack(audio);
            }
        });
    }

    /**
     * On success, moves the row to its post-unlock type, resumes the player and notifies the
     * notification; on failure, shows the server message or a default text.
     */
    private void unlockTrack(final AudioBean audio) {
        presenter.unlockTrack(audio, new AlbumTrackLoader.UnlockCallback() {
            @Override
            public void onUnlockSuccess(int type, int coin) {
                ToastUtils.show(R.string.ps);
                // Types map 2 to 4, 1 to 3 and 5 to 6; any other type becomes 0.
                int unlockType = 0;
                if (2 == audio.getUnlockType()) {
                    unlockType = 4;
                } else if (1 == audio.getUnlockType()) {
                    unlockType = 3;
                } else if (5 == audio.getUnlockType()) {
                    unlockType = 6;
                }
                audio.setUnlockType(unlockType);
                AudioPlayer.getInstance().playCurrent();
                ListeningNotification.getInstance().sendActionWithState("action_start_click", true);
                // A positive type with a non-negative coin count is spread to every other locked
                // row through updateUnlockType.
                if (coin >= 0 && type > 0) {
                    updateUnlockType(type);
                }
            }

            @Override
            public void onUnlockFailed(String message) {
                if (!TextUtils.isEmpty(message)) {
                    ToastUtils.show(message);
                } else {
                    ToastUtils.show(R.string.pr);
                }
            }
        });
    }

    /**
     * 解锁后，将其他解锁显示数据全部改变
     */
    private void updateUnlockType(final int type) {
        AudioPlayer.getInstance().setUnlockTypeForAll(type);
        if (displayedTracks != null) {
            for (int i = 0; i < displayedTracks.size(); i++) {
                if (displayedTracks.get(i).getUnlockType() == 1 || displayedTracks.get(i).getUnlockType() == 5 || displayedTracks.get(i).getUnlockType() == 2) {
                    displayedTracks.get(i).setUnlockType(type);
                }
            }
        }
        if (savedTracks != null) {
            for (int i = 0; i < savedTracks.size(); i++) {
                if (savedTracks.get(i).getUnlockType() == 1 || savedTracks.get(i).getUnlockType() == 5 || savedTracks.get(i).getUnlockType() == 2) {
                    savedTracks.get(i).setUnlockType(type);
                }
            }
        }
        if (allTracks != null) {
            for (int i = 0; i < allTracks.size(); i++) {
                if (allTracks.get(i).getUnlockType() == 1 || allTracks.get(i).getUnlockType() == 5 || allTracks.get(i).getUnlockType() == 2) {
                    allTracks.get(i).setUnlockType(type);
                }
            }
        }
        if (pendingTracks != null) {
            for (int i = 0; i < pendingTracks.size(); i++) {
                if (pendingTracks.get(i).getUnlockType() == 1 || pendingTracks.get(i).getUnlockType() == 5 || pendingTracks.get(i).getUnlockType() == 2) {
                    pendingTracks.get(i).setUnlockType(type);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Call this before loadAlbum so that showAll and currentPage, taken from the player, shape the
     * first request; the adapter checks guard calls made before it exists.
     */
    public void setAlbumMode(boolean albumMode, String trackId) {
        this.albumMode = albumMode;
        this.targetTrackId = trackId;
        if (this.albumMode) {
            defaultLayout.setVisibility(GONE);
            albumModeView.setVisibility(VISIBLE);
            // In album mode the sort order follows the player's repeat flag rather than the
            // default.
            showAll = AudioPlayer.getInstance().isRepeat();
            if (adapter != null) {
                adapter.setAutoPlayNext(showAll);
            }
            AudioBean audio = AudioPlayer.getInstance().getCurrentAudio();
            if (audio != null) {
                // The current track's page becomes the first page requested; with no current
                // track, currentPage stays as it was.
                int currentPage = StringUtils.toInt(audio.getCurrentPage());
                this.currentPage = currentPage;
            }
        } else {
            defaultLayout.setVisibility(VISIBLE);
            albumModeView.setVisibility(GONE);
        }
        if (adapter != null) {
            adapter.setNoDetailPage(this.albumMode);
        }
    }

    /**
     * 定位到指定的节目
     * 在切个模式跳转过来的时候使用
     */
    private void scrollToTrack(int index) {
        if (index >= 0 && index < displayedTracks.size()) {
            int scrollY = 0;
            if (index < 5) {
                scrollY = 0;
            }  else if (index < displayedTracks.size() - 5) {
                scrollY = index - 2;
            } else {
                scrollY = displayedTracks.size() - 5;
            }
            recyclerView.scrollToPosition(scrollY + 1);
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollY + 1, 0);
            }
        }
    }

    /**
     * 获取节目索引
     */
    private int indexOfTrack(String trackId) {
        int index = -1;
        if (!StringUtils.isEmpty(trackId)) {
            for (int i = 0; i < displayedTracks.size(); i++) {
                AudioBean audio = displayedTracks.get(i);
                if (TextUtils.equals(trackId, audio.getTrackId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Events were dropped while paused, so the rows are resynced from the player without
     * scrolling.
     */
    public void onResume() {
        this.paused = false;
        refreshPlayingState(false);
    }

    public void onPause() {
        this.paused = true;
    }

    /**
     * Removes the observer added in init; without this the observable keeps a reference to this
     * view.
     */
    public void onDestroy() {
        AppObservable.getInstance().deleteObserver(this);
    }

    /**
     * Told about the album before the view processes it, and told about a failed request in any
     * mode.
     */
    public interface AlbumLoadListener {

        void onAlbumLoaded(AlbumBean album);

        void onError();
    }
}
