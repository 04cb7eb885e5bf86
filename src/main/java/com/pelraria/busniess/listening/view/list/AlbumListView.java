/*
 * Lists albums on one tab page in one of two modes chosen by the source string. With
 * "from_history" the list is filled synchronously from AlbumHistoryDao at construction and has no
 * paging. With "from_unlock" nothing is fetched until the first setUserVisible call, which turns
 * on pull-to-refresh and load-more and pages albums in through AudioListLoader. Both modes change
 * the shared albums list in place and then call notifyDataSetChanged. Tapping an album opens
 * AlbumActivity, and the item's play button asks to remove the album from history or unsubscribe
 * it.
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

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.listening.db.AlbumHistoryDao;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.request.AudioListLoader;
import com.pelraria.busniess.listening.view.activity.AlbumActivity;
import com.pelraria.busniess.listening.view.adapter.AlbumListAdapter;
import com.pelraria.busniess.main.view.tab.BaseTabPage;
import com.pelraria.busniess.nativeh5.view.widget.CommonLoadingView;
import com.pelraria.common.view.xrecycleview.XRecyclerView;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AlbumListView extends BaseTabPage implements Observer {
    private Activity activity;
    private XRecyclerView recyclerView;
    private CommonLoadingView loadingView;
    private TextView emptyView;

    private AlbumListAdapter adapter;
    /**
     * Backing list passed to the adapter; this class only mutates it in place and never reassigns
     * it.
     */
    private List<AudioBean> albums = new ArrayList<>();
    private AudioListLoader repository;
    private String source;
    /**
     * Set after the first loadData so that later visibility calls don't register the listeners
     * again or restart loading.
     */
    private boolean loaded;

    public AlbumListView(FragmentActivity activity, String source) {
        super(activity);
        this.source = source;
        initView(activity);
    }

    private void initView(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.b9, this);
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
        // Paging starts off here and only loadData turns it on, so the history mode never offers
        // refresh or load-more.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
        if ("from_history".equals(source)) {
            List<AudioBean> localData = AlbumHistoryDao.getInstance(activity).getAll();
            // A null result and an empty result both show the empty view instead of the list.
            if (localData == null || localData.size() <= 0) {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                albums.clear();
                albums.addAll(localData);
            }
        }

        adapter = new AlbumListAdapter(activity, albums, new AlbumListAdapter.OnAlbumActionListener() {
            @Override
            public void onAlbumClick(AudioBean album) {
                // An album with an empty id can't be opened; the user only gets a toast.
                if (!TextUtils.isEmpty(album.getAlbumId())) {
                    // 设为专辑来源
                    if ("from_history".equals(source)) {
                        // History entries set the player's page source to "10" and every other
                        // source sets "11"; the source id is cleared before AlbumActivity is
                        // launched.
                        AudioPlayer.getInstance().pageSource = "10";
                    } else {
                        AudioPlayer.getInstance().pageSource = "11";
                    }
                    AudioPlayer.getInstance().sourceId = "";
                    Bundle bundle = new Bundle();
                    bundle.putString("key_album_id", album.getAlbumId());
                    AlbumActivity.launch(activity, bundle);
                } else {
                    ToastUtils.showToast(R.string.dy);
                }
            }

            @Override
            public void onAlbumPlayClick(AudioBean album, int position) {
                // Despite its name, this callback only reports a click event, tagged by source,
                // and then asks to remove the album.
                if ("from_history".equals(source)) {
                    // 事件上报
                    EventTracker.report("2900012", "entry", "", "", "1", "click");
                } else {
                    // 事件上报
                    EventTracker.report("2900015", "entry", "", "", "1", "click");
                }
                confirmRemove(album, position);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void confirmRemove(AudioBean album, int position) {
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
                            // The stored entry is deleted at once, with no result to wait for.
                            AlbumHistoryDao.getInstance(activity).remove(album.getAlbumId());
                            // 更新列表
                            if (albums.size() > position) {
                                albums.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                            ToastUtils.showToast(R.string.e4);
                        } else {
                            // 取消专辑订阅
                            repository.toggleSubscription(true, album.getAlbumId(), new AudioListLoader.SubscribeCallback() {
                                @Override
                                public void onSuccess() {
                                    if (albums.size() > position) {
                                        albums.remove(position);
                                        adapter.notifyDataSetChanged();
                                    }
                                    ToastUtils.showToast(R.string.e4);
                                }

                                @Override
                                public void onFailure() {
                                    // On failure the list stays as it is and only an error toast
                                    // appears.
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
        // Only the "from_unlock" source loads remotely; the other sources do nothing here beyond
        // the base class call.
        if (!"from_unlock".equals(source)) {
            return;
        }

        if (!loaded) {
            loadData();
            loaded = true;
        }
    }

    private void loadData() {
        // Retrying from the error state shows the loading view and asks for page mode 1 again; the
        // results come through the page listener registered below.
        loadingView.setOnErrorClickListener(new CommonLoadingView.ErrorClickListener() {
            @Override
            public void onErrorClick() {
                loadingView.showLoading();
                repository.loadAlbumList(1);
            }
        });
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreEnabled(true);
        // Refresh requests mode 1 and load-more requests mode 2, and onError below handles the
        // same two numbers.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                repository.loadAlbumList(1);
            }

            @Override
            public void onLoadMore() {
                repository.loadAlbumList(2);
            }
        });

        // The listener is registered before the first request at the end of this method, so the
        // first result has somewhere to go.
        repository.setPageListener(new AudioListLoader.PageListCallback() {
            @Override
            public void onFirstPage(List<AudioBean> pageList) {
                loadingView.hideLoading();
                loadingView.setVisibility(View.GONE);
                // An empty first page hides the list behind the empty view. A non-empty one
                // replaces the whole list and clears any no-more flag left by an earlier onEmpty,
                // so load-more works again after a refresh.
                if (pageList == null || pageList.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerView.refreshComplete();
                    recyclerView.setNoMore(false);
                    albums.clear();
                    albums.addAll(pageList);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onNextPage(List<AudioBean> pageList) {
                recyclerView.loadMoreComplete();
                // Each next page is appended after the albums already shown.
                albums.addAll(pageList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onEmpty() {
                recyclerView.loadMoreComplete();
                // Marks the end of the list, so load-more stays off until a later non-empty first
                // page resets the flag.
                recyclerView.setNoMore(true);
            }

            @Override
            public void onError(int mode) {
                // Mode 1 ends the refresh and shows the error view with its retry; mode 2 only
                // ends the load-more footer and keeps the albums already listed.
                if (mode == 1) {
                    recyclerView.refreshComplete();
                    loadingView.showError();
                } else if (mode == 2) {
                    // 加载更多失败
                    recyclerView.loadMoreComplete();
                }
            }
        });
        // 加载数据
        loadingView.showLoading();
        repository.loadAlbumList(1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding on attach and deleting in onDetachedFromWindow keeps the observer list from
        // holding this view after it leaves the window.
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
