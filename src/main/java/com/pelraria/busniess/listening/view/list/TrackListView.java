/*
 * Lists single tracks on one tab page in one of two modes chosen by the source string. With
 * "from_history" the list is filled synchronously from TrackHistoryDao at construction and has no
 * paging. With "from_unlock" nothing is fetched until the first setUserVisible call, which turns
 * on pull-to-refresh and load-more and pages tracks in through AudioListLoader's track callbacks.
 * Both modes change the shared tracks list in place and then call notifyDataSetChanged. Tapping a
 * track opens ListeningAudioDetailActivity, and the action button asks to remove the track from
 * history or unsubscribe it.
 */
package com.pelraria.busniess.listening.view.list;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.listening.db.TrackHistoryDao;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.request.AudioListLoader;
import com.pelraria.busniess.listening.view.activity.ListeningAudioDetailActivity;
import com.pelraria.busniess.listening.view.adapter.AudioListAdapter2;
import com.pelraria.busniess.main.view.tab.BaseTabPage;
import com.pelraria.busniess.nativeh5.view.widget.CommonLoadingView;
import com.pelraria.common.view.xrecycleview.XRecyclerView;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class TrackListView extends BaseTabPage implements Observer {
    private Activity activity;
    private XRecyclerView recyclerView;
    private CommonLoadingView loadingView;
    private TextView emptyView;

    private AudioListAdapter2 adapter;
    /**
     * Backing list passed to the adapter; this class only clears, fills, appends to and removes
     * from it, never reassigns it.
     */
    private List<AudioBean> tracks = new ArrayList<>();
    private AudioListLoader repository;
    private String source;
    /**
     * Set after the first loadData so that repeated setUserVisible calls don't register listeners
     * twice or reload the first page.
     */
    private boolean loaded;

    public TrackListView(FragmentActivity activity, String source) {
        super(activity);
        this.source = source;
        initView(activity);
    }

    private void initView(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.ec, this);
        findViews();

        repository = new AudioListLoader();
    }

    private void findViews() {
        recyclerView = (XRecyclerView) findViewById(R.id.rd);
        loadingView = (CommonLoadingView) findViewById(R.id.a5_);
        emptyView = (TextView) findViewById(R.id.zw);
        setupList();
    }

    private void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPullRefreshEnabled(false);
        // Both paging features start off; only loadData enables them, so history mode shows a
        // fixed list.
        recyclerView.setLoadingMoreEnabled(false);
        if ("from_history".equals(source)) {
            List<AudioBean> localData = TrackHistoryDao.getInstance(activity).getAll();
            // A null result and an empty result both show the empty view and hide the list.
            if (localData == null || localData.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                tracks.clear();
                tracks.addAll(localData);
            }
        }

        adapter = new AudioListAdapter2(activity, tracks, new AudioListAdapter2.OnAudioItemListener() {
            @Override
            public void onItemClick(AudioBean track) {
                // Tracks with an empty id only show a toast and open nothing.
                if (!TextUtils.isEmpty(track.getTrackId())) {
                    // 设为声音来源
                    if ("from_history".equals(source)) {
                        // History entries set the player's page source to "10" and every other
                        // source sets "11", and the source id is cleared before the detail screen
                        // opens.
                        AudioPlayer.getInstance().pageSource = "10";
                    } else {
                        AudioPlayer.getInstance().pageSource = "11";
                    }
                    AudioPlayer.getInstance().sourceId = "";
                    Bundle bundle = new Bundle();
                    // The detail screen gets the track id, its order number as "album_index" and
                    // its album id, all as strings.
                    bundle.putString("ids", track.getTrackId());
                    bundle.putString("album_index", track.getOrder_num());
                    bundle.putString("album_id", track.getAlbumId());
                    ListeningAudioDetailActivity.start(activity, bundle);
                } else {
                    ToastUtils.showToast(R.string.dy);
                }
            }

            @Override
            public void onItemActionClick(AudioBean track, int position) {
                // The event carries "2" where AlbumListView sends "1" for albums; the source picks
                // the event id.
                if ("from_history".equals(source)) {
                    // 事件上报
                    EventTracker.report("2900012", "entry", "", "", "2", "click");
                } else {
                    // 事件上报
                    EventTracker.report("2900015", "entry", "", "", "2", "click");
                }
                confirmRemove(track, position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void confirmRemove(AudioBean track, int position) {
        // No dialog is built once the activity is finishing or, from API 17 where isDestroyed
        // exists, destroyed, because a dialog can't be shown on such an activity.
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            return;
        }
        DialogBuilder dialogBuilder = DialogBuilder.create(activity,
                ResourceUtils.getString(R.string.e5),
                ResourceUtils.getString(R.string.j7),
                ResourceUtils.getString(R.string.h3),
                new DialogBuilder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // 确认删除
                        if ("from_history".equals(source)) {
                            // In history mode the stored entry is deleted at once, before the list
                            // is touched.
                            TrackHistoryDao.getInstance(activity).remove(track.getTrackId());
                            // 更新列表
                            if (tracks.size() > position) {
                                tracks.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                            ToastUtils.showToast(R.string.e4);
                        } else {
                            // 取消声音订阅
                            repository.toggleSubscription(false, track.getTrackId(), new AudioListLoader.SubscribeCallback() {
                                @Override
                                public void onSuccess() {
                                    if (tracks.size() > position) {
                                        tracks.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                    ToastUtils.showToast(R.string.e4);
                                }

                                @Override
                                public void onFailure() {
                                    // A failed unsubscribe leaves the row in place and only shows
                                    // an error toast.
                                    ToastUtils.showToast(R.string.e3);
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel() {
                        //取消删除
                    }
                });
        dialogBuilder.show();
    }

    /**
     * 是否可见
     *
     * @param isVisibleToUser 是否显示此并页
     */
    @Override
    public void setUserVisible(boolean isVisibleToUser) {
        super.setUserVisible(isVisibleToUser);
        // Only the "from_unlock" source loads from the loader; the other sources stop after the
        // base class call.
        if (!"from_unlock".equals(source)) {
            return;
        }

        if (!loaded) {
            loadData();
            loaded = true;
        }
    }

    private void loadData() {
        // Retry from the error view shows loading again and requests mode 1; results arrive
        // through the track listener set below.
        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                repository.loadTrackList(1);
            }
        });
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Pulling requests mode 1 and scrolling to the end requests mode 2, and onError below
        // tells the two failures apart by that number.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                repository.loadTrackList(1);
            }

            @Override
            public void onLoadMore() {
                repository.loadTrackList(2);
            }
        });

        // Registered before the first request at the end of this method so the first result has a
        // listener to reach.
        repository.setTrackListener(new AudioListLoader.TrackListCallback() {
            @Override
            public void onFirstPage(List<AudioBean> pageList) {
                loadingView.hideLoading();
                loadingView.setVisibility(View.GONE);
                // An empty first page shows the empty view. A non-empty one replaces every row and
                // clears an earlier no-more flag so load-more works again after a refresh.
                if (pageList == null || pageList.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.refreshComplete();
                    recyclerView.setNoMore(false);
                    tracks.clear();
                    tracks.addAll(pageList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNextPage(List<AudioBean> pageList) {
                recyclerView.loadMoreComplete();
                // Next pages are appended after the tracks already listed.
                tracks.addAll(pageList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEmpty() {
                recyclerView.loadMoreComplete();
                // After this, load-more stays off until a later non-empty first page calls
                // setNoMore(false).
                recyclerView.setNoMore(true);
            }

            @Override
            public void onError(int mode) {
                // Mode 1 ends the refresh and switches to the error view with its retry; mode 2
                // only ends the load-more footer and keeps the rows already shown.
                if (mode == 1) {
                    recyclerView.refreshComplete();
                    loadingView.showError();
                } else if (mode == 2) {
                    recyclerView.loadMoreComplete();
                }
            }
        });
        // 加载数据
        loadingView.showLoading();
        repository.loadTrackList(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is undone in onDetachedFromWindow so the observer list doesn't keep
        // this view once it leaves the window.
        AppObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppObservable.getInstance().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable o, Object arg) {

    }

}
