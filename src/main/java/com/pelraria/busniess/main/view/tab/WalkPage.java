/*
 * Shows the walk tab: a list of modules and a coin-rain entry. The list starts with three offline
 * modules and is replaced each time WalkDataManager calls onWalkDataLoaded. The entry's text and
 * enabled state follow CoinRainManager callbacks. Loads come from construction, pull-to-refresh,
 * refresh requests from WalkDataManager, app events, and shows at least five minutes after the
 * last load; when logged out the offline modules are shown instead. The listeners and observer set
 * up in init are removed in onPageDestroy.
 */
package com.pelraria.busniess.main.view.tab;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.AppFlags;
import com.pelraria.busniess.hongbao.bean.CoinRainRewardBean;
import com.pelraria.busniess.hongbao.timer.CoinRainManager;
import com.pelraria.busniess.hongbao.view.CoinRainDialog;
import com.pelraria.busniess.walk.manager.WalkDataManager;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.reward.WalkRewardHelper;
import com.pelraria.busniess.walk.view.adapter.WalkModuleAdapter;
import com.pelraria.busniess.walk.view.bean.BaseWalkBean;
import com.pelraria.busniess.walk.view.bean.StepRewardBean;
import com.pelraria.busniess.walk.view.bean.WalkStatsBean;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * @Description 走路页
 */
public class WalkPage extends BaseTabPage implements WalkDataManager.OnWalkDataListener, Observer,
        CoinRainManager.CoinRainListener {

    private Activity activity;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private RelativeLayout emptyView;
    /** The coin-rain entry: the minutes to the next rain, then the rain itself. */
    private TextView coinRainEntry;
    private LinearLayoutManager layoutManager;
    private WalkModuleAdapter walkAdapter;

    private List<BaseWalkBean> moduleList = new ArrayList<>();

    /**
     * Starts at 0 and is stamped each time data is shown, from the server or offline. A failure
     * leaves it unchanged, so a later show can retry.
     */
    private long lastRefreshTime = 0;
    /**
     * The first show asks for the coin-rain config instead of refreshing, because initData has
     * already started a load.
     */
    private boolean isFirstShow = true;
    private boolean isFocusPending = true;

    public WalkPage(FragmentActivity activity) {
        super(activity);
        init(activity);
    }

    private void init(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.i5, this);
        initViews();
        initData();
        bindListeners();

        AppObservable.getInstance().addObserver(this);
    }

    private void initViews() {
        emptyView = findViewById(R.id.sl);
        refreshLayout = findViewById(R.id.ri);
        recyclerView = findViewById(R.id.rd);
        coinRainEntry = findViewById(R.id.coin_rain_entry);
        refreshLayout.setColorSchemeResources(R.color.e8);
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is built over moduleList, which initData then fills with the offline
        // modules.
        walkAdapter = new WalkModuleAdapter(activity, moduleList);
        recyclerView.setAdapter(walkAdapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (isFocusPending) {
            isFocusPending = false;
        }
    }

    private void initData() {
        // The offline modules are put in place before any load; when logged in, loadData then asks
        // for server data to replace them.
        List<BaseWalkBean> offLineModuleList = getOffLineModuleList();
        moduleList.addAll(offLineModuleList);
        loadData();
        AdConfigManager.getInstance().requestConfig(null);
    }

    private void bindListeners() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
                // A pull refreshes both the walk data and the coin-rain state.
                CoinRainManager.getInstance().refresh();
            }
        });
        CoinRainManager.getInstance().setCallback(this);
        coinRainEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCoinRain();
            }
        });
        // Lets WalkDataManager ask this page to refresh; the listener is cleared in onPageDestroy.
        WalkDataManager.getInstance().setOnRefreshRequestListener(new WalkDataManager.OnRefreshRequestListener() {
            @Override
            public void onRefreshRequested() {
                refreshData();
            }
        });
    }

    private void loadData() {
        // When logged in, the result comes back through onWalkDataLoaded or onWalkDataFailed. When
        // logged out, the offline list is shown and the spinner stopped here. The source passed is
        // the literal string "null".
        if (AppInfo.isLoggedIn()) {
            String from = "null";
            WalkDataManager.getInstance().loadData(activity, this, from);
        } else {
            walkAdapter.setData(moduleList);

            refreshLayout.setRefreshing(false);

            lastRefreshTime = System.currentTimeMillis();
        }
    }

    private void refreshData() {
        // Same as loadData but through WalkDataManager.refreshData. Event type 22 makes the same
        // call with its own source string.
        if (AppInfo.isLoggedIn()) {
            String from = "null";
            WalkDataManager.getInstance().refreshData(activity, this, from);
        } else {
            walkAdapter.setData(moduleList);

            refreshLayout.setRefreshing(false);

            lastRefreshTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onWalkDataLoaded(List<BaseWalkBean> adapterData) {
        // A successful load hides the empty view that an earlier failure may have shown.
        emptyView.setVisibility(View.GONE);
        walkAdapter.setData(adapterData);

        refreshLayout.setRefreshing(false);

        lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public void onWalkRefreshFinished() {
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onLuckyReward(int luckyReward, String type) {
        // Shown only for a positive amount and only when the reward flag is on; for example, 0
        // shows nothing.
        if (luckyReward > 0 && AppFlags.isRewardEnabled()) {
            WalkRewardHelper.showLuckyReward(activity, luckyReward, type);
        }
    }

    @Override
    public void onWalkDataFailed() {
        // A failure shows the empty view but leaves the list and lastRefreshTime as they were.
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageShow(boolean viewHasChanged) {
        super.onPageShow(viewHasChanged);
        if (!isFirstShow) {
            long now = System.currentTimeMillis();
            // 5 * 60 * 1000 ms is five minutes. For example, with the last load at 10:00:00, a
            // show at 10:04:59 does nothing and one at 10:05:00 refreshes.
            if (now - lastRefreshTime >= 5 * 60 * 1000) {
                refreshData();
            }
            // Once hidden, the countdown goes on from the time it was stopped.
            if (!CoinRainManager.getInstance().isRunning()) {
                CoinRainManager.getInstance().refreshCountDown();
            }
        } else {
            isFirstShow = false;
            CoinRainManager.getInstance().requestConfig();
        }
        walkAdapter.onPageShow();

        EventTracker.report("1000014", "page", "", "", "", "show");
    }

    @Override
    public void onPageHide(boolean viewHasChanged) {
        super.onPageHide(viewHasChanged);
        walkAdapter.onPageHide();
        // Only the hide that stops the running countdown records when it stopped.
        if (CoinRainManager.getInstance().isRunning()) {
            CoinRainManager.getInstance().recordCutDownStart();
        }
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // The managers' listeners are cleared so they no longer call back into a destroyed page.
        WalkDataManager.getInstance().setOnRefreshRequestListener(null);
        CoinRainManager.getInstance().setCallback(null);
        walkAdapter.release();

        AppObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void onRefresh(long m) {
        coinRainEntry.setVisibility(View.VISIBLE);
        // 0 minutes: the rain is due, and the countdown has already finished.
        if (m > 0) {
            onTick2(m);
        } else {
            onFinish2();
        }
    }

    @Override
    public void onTick2(long m) {
        // While the countdown runs, the entry can't be clicked and shows the minutes left;
        // onFinish2 enables it so a click can start the rain.
        coinRainEntry.setEnabled(false);
        coinRainEntry.setText(activity.getString(R.string.coin_rain_minutes, m));
    }

    @Override
    public void onFinish2() {
        coinRainEntry.setEnabled(true);
        coinRainEntry.setText(R.string.coin_rain_ready);
    }

    /**
     * The rain that is due, a 10 s game: its coins are added to the balance shown, and the next
     * countdown is asked for.
     */
    private void startCoinRain() {
        CoinRainDialog dialog = new CoinRainDialog(activity);
        dialog.setRewardListener(new CoinRainDialog.RewardListener() {
            @Override
            public void onReward(CoinRainRewardBean coinRainRewardBean) {
                // The bonus is added to the shown balance, then the next coin-rain config is asked
                // for.
                AdConfigManager.getInstance().addCoins(coinRainRewardBean.getBonus());
                CoinRainManager.getInstance().requestConfig();
            }
        });
        dialog.startRain(50, 10, 100);
    }

    private List<BaseWalkBean> getOffLineModuleList() {
        // Three modules in this order, told apart only by their module type string; none of them
        // carries server data.
        List<BaseWalkBean> list = new ArrayList<>();
        StepRewardBean stepBean = new StepRewardBean();
        stepBean.setModuleType("step");
        list.add(stepBean);
        WalkStatsBean statsBean = new WalkStatsBean();
        statsBean.setModuleType("today_data");
        list.add(statsBean);
        BaseWalkBean bottomBannerBean = new BaseWalkBean();
        bottomBannerBean.setModuleType("walk_bottom_banner");
        list.add(bottomBannerBean);
        return list;
    }

    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof AppEvent) {
            AppEvent event = (AppEvent) o;
            int eventType = event.getType();
            switch (eventType) {
                // Types 2 and 18 reset the user's walk data and sync steps before refreshing.
                // Types 6, 12, 16 and 91 only refresh, 19 only redraws, and 31 reloads the step
                // module with no listener.
                case 2:
                case 18: {
                    WalkManager.getInstance().resetUserData();
                    WalkManager.getInstance().syncStepData();
                    refreshData();
                    break;
                }
                case 6:
                case 12:
                case 16: {
                    refreshData();
                    break;
                }
                case 19: {
                    walkAdapter.notifyDataSetChanged();
                    break;
                }
                case 31: {
                    WalkDataManager.getInstance().reloadStepModule(activity, null);
                    break;
                }
                case 22: {
                    Object obj = event.getData();
                    // Only a String payload is used, as the source for the refresh; with any other
                    // payload this event does nothing.
                    if (obj instanceof String) {
                        String from = (String) obj;
                        WalkDataManager.getInstance().refreshData(activity, this, from);
                    }
                    break;
                }
                case 91: {
                    refreshData();
                    break;
                }
            }
        }
    }

}
