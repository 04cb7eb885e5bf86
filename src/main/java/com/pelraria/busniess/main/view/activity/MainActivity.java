/*
 * Hosts the main tabbed screen: a ViewPager of tab pages kept in step with a MainTabBar, with
 * pages created or dropped according to polling config, a banner and a red-packet availability
 * check. Tab clicks go through switchToTab, which updates the static currentTab key, moves the
 * pager and tells every page whether it is shown or hidden. The list tabs fixes pager order, while
 * tabMap finds a page by its key, so both must always be changed together. App-wide AppObservable
 * events rebuild the tab set, refresh badges or trigger the configured start-page jump, and the
 * activity unregisters from them in onDestroy.
 */
package com.pelraria.busniess.main.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.config.PrivacyPolicy;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.business.update.manager.AppUpdateManager;
import com.pelraria.business.update.manager.UpdateHelper;
import com.pelraria.busniess.appwidget.WalkAppWidgetProvider;
import com.pelraria.busniess.hometab.HomeTabBannerManager;
import com.pelraria.busniess.getuiqts.GetuiManager;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.player.ListeningNotification;
import com.pelraria.busniess.listening.service.ListeningNotifyService;
import com.pelraria.busniess.main.launch.MainSwitchConfig;
import com.pelraria.busniess.main.launch.NewUserDialogManager;
import com.pelraria.busniess.main.launch.PrivacyPermissionHelper;
import com.pelraria.busniess.main.view.tab.BaseTabPage;
import com.pelraria.busniess.main.view.tab.HuoDongTab;
import com.pelraria.busniess.main.view.tab.LookTab;
import com.pelraria.busniess.main.view.tab.MineTab;
import com.pelraria.busniess.main.view.tab.ModulePage;
import com.pelraria.busniess.main.view.tab.TaskCenterPage;
import com.pelraria.busniess.main.view.tab.WalkPage;
import com.pelraria.busniess.main.view.widget.MainTabBar;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.polling.config.PollingConfig;
import com.pelraria.busniess.polling2.HourRedPacketAlarm;
import com.pelraria.busniess.sleep.view.activity.SleepHomeActivity;
import com.pelraria.busniess.taskcenter.data.SignRepository;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.busniess.walkmatch.view.activity.WalkMatchActivity;
import com.pelraria.common.adapter.MainPagerAdapter;
import com.pelraria.common.helper.FeatureToggles;
import com.pelraria.common.navigation.ActivityNavigator;
import com.pelraria.common.reminder.CalendarReminder;
import com.pelraria.common.reminder.ReminderManager;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.xm.XMMarker;
import com.xyz.sdk.core.keeplive.KeepLiveManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Registered with AppObservable in onCreate and removed in onDestroy, so update() only receives
 * events while the activity exists.
 */
public class MainActivity extends BaseActivity implements Observer {
    private ViewPager viewPager;
    private MainTabBar tabBar;
    private View badgeView;

    /**
     * These page fields are null whenever their tab is not shown; the add and remove helpers use
     * that null check to decide whether work is needed.
     */
    private HuoDongTab huoDongTab;
    private TaskCenterPage makeMoneyTab;
    private WalkPage walkTab;
    private LookTab lookTab;
    private MineTab mineTab;
    private ModulePage redPacketTab;

    /**
     * Key of the selected page ("_Walk", "_Look", "_MakeMoney", "_Mine", "_HuoDong" or
     * "_Red_Packet"); static, so it is reset to "_Walk" each time initTabs runs.
     */
    public static String currentTab;
    /**
     * Pager order is insertion order; tabs added later by refreshTabs are appended after the
     * existing ones.
     */
    private ArrayList<BaseTabPage> tabs;
    private HashMap<String, BaseTabPage> tabMap;
    private MainPagerAdapter pagerAdapter;

    /**
     * Time of the last back press that showed the exit toast; 0 at start, so the first press
     * always toasts.
     */
    private long lastBackTime;
    /**
     * Set from the banner when the activity tab is built and reported on its click; while empty,
     * the click event reports "5" instead.
     */
    public static String merId = "";
    // 用户是否已触摸过页面或已执行启动页跳转
    private boolean userTouched = false;

    private LinearLayout clickLayout;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null rather than savedInstanceState, so the base class restores no saved state
        // and the tabs are rebuilt from scratch.
        super.onCreate(null);
        setContentView(R.layout.ac);
        // Views must be bound before initTabs, which sets tab visibility on tabBar and the adapter
        // on viewPager.
        initViews();
        initTabs();
        initTabCallback();

        // Runs after initTabs so the tab fields it checks are already set; without the required
        // permissions it returns, and onActivityResult retries it for request 1001.
        handleIntentTag();
        requestPopups();

        AppObservable.getInstance().addObserver(this);
        updateBadge();
        // Runs after the observer is added and the tabs exist, because the "5" start page needs
        // makeMoneyTab to be present.
        handleStartPage();

        SignRepository.refresh();
        XMMarker.marker4();

        GetuiManager.init(this);
        KeepLiveManager.start(getApplicationContext(), null);
    }

    /**
     * Only ever turns the badge on; nothing in this class hides it again.
     */
    private void updateBadge() {
        if (FeatureToggles.getInstance().isEnabled()) {
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    private void requestPopups() {
        NewUserDialogManager.getInstance().showNewUserDialog(this, null);
    }

    /**
     * Maps the "to_switch_page" extra to an index, then selects the matching tab-bar button; e.g.
     * "switch_page_look" gives 1 and selects the second tab only if lookTab exists. An unknown
     * value leaves the index at -1, so nothing changes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        int switchTag = -1;
        String switchPage = intent.getStringExtra("to_switch_page");
        if (switchPage != null) {
            switch (switchPage) {
                case "switch_page_mine":
                    switchTag = 3;
                    break;
                case "switch_page_make_money":
                    switchTag = 2;
                    break;
                case "switch_page_look":
                    switchTag = 1;
                    break;
                case "switch_page_walk":
                    switchTag = 0;
                    break;
                case "switch_page_huodong":
                    switchTag = 4;
                    break;
                case "switch_page_red_packet":
                    switchTag = 5;
                    break;
            }
            // Optional tabs are checked for null first, so a request for a hidden tab is ignored
            // instead of selecting a missing page.
            switch (switchTag) {
                case 0:
                    tabBar.selectTab(MainTabBar.homeTabId);
                    break;
                case 1:
                    if (lookTab != null) {
                        tabBar.selectTab(MainTabBar.secondTabId);
                    }
                    break;
                case 2:
                    if (makeMoneyTab != null) {
                        tabBar.selectTab(MainTabBar.thirdTabId);
                    }
                    break;
                case 3:
                    tabBar.selectTab(MainTabBar.fourthTabId);
                    break;
                case 4:
                    if (huoDongTab != null) {
                        tabBar.selectTab(MainTabBar.fifthTabId);
                    }
                    break;
                case 5:
                    if (redPacketTab != null) {
                        tabBar.selectTab(MainTabBar.sixthTabId);
                    }
                    break;
            }
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.a5k);
        tabBar = (MainTabBar) findViewById(R.id.x1);
        badgeView = findViewById(R.id.a4u);
        RelativeLayout outsideGroup = (RelativeLayout) findViewById(R.id.sa);
        // The tab bar is given the outer RelativeLayout, which it receives before any tab
        // visibility is set.
        tabBar.setOutsideViewGroup(outsideGroup);
        clickLayout = (LinearLayout) findViewById(R.id.nf);
        textView = (TextView) findViewById(R.id.yy);
        // The entry area always opens the navigator entry; whether it is visible is decided again
        // in each onResume.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openEntry(MainActivity.this);
            }
        });
    }

    /**
     * Builds the first tab set: walk always first, then either the look tab or, when a switched-on
     * banner exists, the activity tab (never both), then make-money, mine and the red-packet page.
     * Each page is put in both tabs and tabMap under its key, and tab-bar visibility is set to
     * match.
     */
    private void initTabs() {
        currentTab = "_Walk";
        tabs = new ArrayList<>();
        tabMap = new HashMap<>();

        walkTab = new WalkPage(this);
        walkTab.setStartTime(System.currentTimeMillis());
        tabs.add(walkTab);
        tabMap.put("_Walk", walkTab);

        boolean usePoll = PollingConfig.isLookEnabled();
        tabBar.setSecondTabVisible(usePoll);
        if (usePoll) {
            lookTab = new LookTab(this);
            tabs.add(lookTab);
            tabMap.put("_Look", lookTab);
            // The look and activity tabs share the tab bar's fifth slot logic: showing look hides
            // the fifth button.
            tabBar.setFifthTabVisible(false);
        } else {
            Banner huoDongBanner = HomeTabBannerManager.getInstance().getBanner();
            if (huoDongBanner != null && huoDongBanner.isOnoff()) {
                setupHuoDongTab(huoDongBanner);
            } else {
                tabBar.setFifthTabVisible(false);
            }
        }

        // A true value means the make-money tab is shown, since the config call reports whether it
        // is hidden.
        boolean noPollEntry = !PollingConfig.isMakeMoneyHidden();
        tabBar.setThirdTabVisible(noPollEntry);
        if (noPollEntry) {
            makeMoneyTab = new TaskCenterPage(this);
            tabs.add(makeMoneyTab);
            tabMap.put("_MakeMoney", makeMoneyTab);
        }

        mineTab = new MineTab(this);
        tabs.add(mineTab);
        tabMap.put("_Mine", mineTab);

        boolean usePoll2 = HourRedPacketAlarm.getInstance().isAvailable();
        tabBar.setCenterTabVisible(usePoll2);
        if (usePoll2) {
            redPacketTab = new ModulePage(this);
            tabs.add(redPacketTab);
            tabMap.put("_Red_Packet", redPacketTab);
        }

        pagerAdapter = new MainPagerAdapter(tabs);
        // Keeps pages within three positions of the current one attached, so switching among the
        // first few tabs does not recreate their views.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(pagerAdapter);

        // Registers before checkUpdate so the update manager already holds this activity when the
        // check runs; onDestroy unregisters it.
        AppUpdateManager.getInstance().register(this);
        AppUpdateManager.getInstance().checkUpdate();
    }

    /**
     * Each select handler changes tab via switchToTab and then reports a click event whose fifth
     * argument is the tab's position code ("1" to "6"). Handlers for optional tabs return early
     * when the page is null.
     */
    private void initTabCallback() {
        tabBar.setTabClickCallback(new MainTabBar.TabClickCallback() {
            @Override
            public void onHomeSelected() {
                switchToTab("_Walk");
                EventTracker.report("1000001", "entry", "", "", "1", "click");
            }

            @Override
            public void onHomeReselected() {
            }

            @Override
            public void onSecondSelected() {
                if (lookTab == null) {
                    return;
                }
                switchToTab("_Look");
                EventTracker.report("1000001", "entry", "", "", "2", "click");
            }

            // Tapping the look tab while it is already selected refreshes its content rather than
            // switching.
            @Override
            public void onSecondReselected() {
                if (lookTab != null) {
                    lookTab.refresh();
                }
            }

            @Override
            public void onThirdSelected() {
                switchToTab("_MakeMoney");
                EventTracker.report("1000001", "entry", "", "", "3", "click");
                if (makeMoneyTab != null) {
                    // Runs after switchToTab, so the make-money page is already current when it is
                    // told it was selected.
                    makeMoneyTab.onTabSelected();
                }
            }

            @Override
            public void onFourthSelected() {
                switchToTab("_Mine");
                EventTracker.report("1000001", "entry", "", "", "4", "click");
            }

            @Override
            public void onFourthReselected() {
            }

            @Override
            public void onFifthSelected() {
                if (huoDongTab == null) {
                    return;
                }
                switchToTab("_HuoDong");
                EventTracker.report("1000001", "entry", "", "", TextUtils.isEmpty(merId) ? "5" : merId, "click");
            }

            // Reselecting the activity tab broadcasts event 52 through AppObservable instead of
            // calling the page directly.
            @Override
            public void onFifthReselected() {
                if (huoDongTab == null) {
                    return;
                }
                AppObservable.getInstance().sendEvent(52);
            }

            @Override
            public void onSixthSelected() {
                if (redPacketTab == null) {
                    return;
                }
                switchToTab("_Red_Packet");
                EventTracker.report("1000001", "entry", "", "", "6", "click");
            }
        });
    }

    /**
     * Calls onPageShow(true) on the current page and onPageHide(false) on all others; HashMap
     * iteration order is unspecified, so the order of these calls is not fixed.
     */
    private void updateTabSelection() {
        for (HashMap.Entry<String, BaseTabPage> entry : tabMap.entrySet()) {
            String tabKey = entry.getKey();
            BaseTabPage tab = entry.getValue();
            if (TextUtils.equals(MainActivity.currentTab, tabKey)) {
                tab.onPageShow(true);
            } else {
                tab.onPageHide(false);
            }
        }
    }

    /**
     * Looks up the pager position with indexOf on tabs, so it stays correct even after refreshTabs
     * has appended pages in a different order from the tab bar; an unknown key leaves the pager
     * unchanged.
     */
    private void selectCurrentTab() {
        int position = -1;
        if (tabMap.containsKey(MainActivity.currentTab)) {
            BaseTabPage tab = tabMap.get(MainActivity.currentTab);
            position = tabs.indexOf(tab);
        }

        if (position != -1) {
            // The false argument switches pages without a scroll animation.
            viewPager.setCurrentItem(position, false);
        }
    }

    /**
     * Restarts the timing of the current page whenever it becomes current or the activity resumes.
     */
    private void updateCurrentTabStartTime() {
        if (tabMap.containsKey(MainActivity.currentTab)) {
            BaseTabPage tab = tabMap.get(MainActivity.currentTab);
            tab.setStartTime(System.currentTimeMillis());
        }
    }

    /**
     * Two back presses within 2000 ms exit; e.g. a press at 10000 ms toasts and records 10000, and
     * a second at 11500 ms (gap 1500) calls exitApp, while one at 12500 ms (gap 2500) toasts again
     * and resets the time.
     */
    private void handleBackPress() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackTime > 2000) {
            ToastUtils.show(R.string.en);
            lastBackTime = currentTime;
        } else {
            exitApp();
        }
    }

    private void exitApp() {
        // moveTaskToBack(true) sends the whole task to the background; only when it returns false
        // does the process exit.
        boolean canMoveToBack = moveTaskToBack(true);
        if (!canMoveToBack) {
            XMMarker.marker6();
            System.exit(0);
        }
    }

    /**
     * Swipe-back is turned off for this screen.
     */
    @Override
    protected boolean canSwipeBack() {
        return false;
    }

    /**
     * 刷新Tab数组
     */
    private void refreshTabs() {
        // Posted to the tab bar so the rebuild runs on the UI thread after the current message,
        // whatever thread sent the event. Each add/remove helper returns true only when it changed
        // the set; if any did, the adapter is notified and the current tab is reselected, or the
        // home tab is chosen when the current page was removed.
        tabBar.post(new Runnable() {
            @Override
            public void run() {
                boolean tabShapeChanged = false;

                boolean useLookTab = PollingConfig.isLookEnabled();
                boolean addLook = false;
                boolean delLook = false;
                boolean addHuoDong = false;
                boolean delHuoDong = false;
                // The activity tab is removed before the look tab is added, so the two are never
                // present together.
                if (useLookTab) {
                    delHuoDong = removeHuoDongTab();
                    addLook = addLookTab();
                } else {
                    delLook = removeLookTab();
                    Banner huoDongBanner = HomeTabBannerManager.getInstance().getBanner();
                    if (huoDongBanner != null && huoDongBanner.isOnoff()) {
                        addHuoDong = addHuoDongTab(huoDongBanner);
                    } else {
                        delHuoDong = removeHuoDongTab();
                    }
                }

                boolean addMake = false;
                boolean delMake = false;
                boolean useMakeMoneyTab = !PollingConfig.isMakeMoneyHidden();
                if (useMakeMoneyTab) {
                    addMake = addMakeMoneyTab();
                } else {
                    delMake = removeMakeMoneyTab();
                }
                tabShapeChanged |= addLook;
                tabShapeChanged |= delLook;
                tabShapeChanged |= addHuoDong;
                tabShapeChanged |= delHuoDong;
                tabShapeChanged |= addMake;
                tabShapeChanged |= delMake;

                boolean usePoll2 = HourRedPacketAlarm.getInstance().isAvailable();
                // The red-packet result is folded in directly, using the same add/remove rule as
                // the other optional tabs.
                tabShapeChanged |= usePoll2 ? addRedPacketTab() : removeRedPacketTab();

                if (tabShapeChanged) {
                    pagerAdapter.notifyDataSetChanged();
                    if (tabMap.containsKey(MainActivity.currentTab)) {
                        selectCurrentTab();
                    } else {
                        // Selecting the home button goes through the tab-bar callback, which
                        // switches currentTab back to "_Walk".
                        tabBar.selectTab(MainTabBar.homeTabId);
                    }
                }
            }
        });
    }

    /**
     * Adds the red-packet page only if it is missing; returns true only when the tab set changed.
     */
    private boolean addRedPacketTab() {
        if (redPacketTab == null) {
            redPacketTab = new ModulePage(this);
            tabs.add(redPacketTab);
            tabMap.put("_Red_Packet", redPacketTab);
            tabBar.setCenterTabVisible(true);
            return true;
        }
        return false;
    }

    /**
     * Destroys the page before dropping it from both collections and clearing the field; returns
     * false when nothing was present, so repeated calls are harmless.
     */
    private boolean removeRedPacketTab() {
        if (redPacketTab != null && tabs.contains(redPacketTab)) {
            redPacketTab.destroy();
            tabs.remove(redPacketTab);
            tabMap.remove("_Red_Packet");
            redPacketTab = null;
            tabBar.setCenterTabVisible(false);
            return true;
        }
        return false;
    }

    /**
     * Same pattern as the red-packet helpers: create, register under "_Look" and show the second
     * tab button.
     */
    private boolean addLookTab() {
        if (lookTab == null) {
            lookTab = new LookTab(this);
            tabs.add(lookTab);
            tabMap.put("_Look", lookTab);
            tabBar.setSecondTabVisible(true);
            return true;
        }
        return false;
    }

    private boolean removeLookTab() {
        if (lookTab != null && tabs.contains(lookTab)) {
            lookTab.destroy();
            tabs.remove(lookTab);
            tabMap.remove("_Look");
            lookTab = null;
            tabBar.setSecondTabVisible(false);
            return true;
        }
        return false;
    }

    /**
     * Unlike the other add helpers, this delegates to setupHuoDongTab, which also stores the
     * banner's merId and tab title.
     */
    private boolean addHuoDongTab(Banner banner) {
        if (huoDongTab == null) {
            setupHuoDongTab(banner);
            return true;
        }
        return false;
    }

    /**
     * Shared by initTabs and addHuoDongTab; it does not check whether the tab already exists, so
     * callers must check for null first.
     */
    private void setupHuoDongTab(Banner banner) {
        merId = banner.getMer_id();
        huoDongTab = new HuoDongTab(this, banner);
        tabs.add(huoDongTab);
        tabMap.put("_HuoDong", huoDongTab);
        tabBar.setHuoDongTabName(banner.getTitle());
        tabBar.setFifthTabVisible(true);
    }

    private boolean removeHuoDongTab() {
        if (huoDongTab != null && tabs.contains(huoDongTab)) {
            huoDongTab.destroy();
            tabs.remove(huoDongTab);
            tabMap.remove("_HuoDong");
            huoDongTab = null;
            tabBar.setFifthTabVisible(false);
            return true;
        }
        return false;
    }

    private boolean addMakeMoneyTab() {
        if (makeMoneyTab == null) {
            makeMoneyTab = new TaskCenterPage(this);
            tabs.add(makeMoneyTab);
            tabMap.put("_MakeMoney", makeMoneyTab);
            tabBar.setThirdTabVisible(true);
            return true;
        }
        return false;
    }

    /**
     * After removal the field is null, which the tab-bar callbacks and intent handlers test before
     * selecting the third tab.
     */
    private boolean removeMakeMoneyTab() {
        if (makeMoneyTab != null && tabs.contains(makeMoneyTab)) {
            makeMoneyTab.destroy();
            tabs.remove(makeMoneyTab);
            tabMap.remove("_MakeMoney");
            makeMoneyTab = null;
            tabBar.setThirdTabVisible(false);
            return true;
        }
        return false;
    }

    /**
     * Shown when leaving the make-money tab; on success it checks task completion, and failure is
     * ignored.
     */
    private void showDialog() {
        ReminderManager.showReminderIfNeeded(this, new CalendarReminder.CalendarCallback() {
            @Override
            public void onSuccess() {
                ReminderManager.checkTaskCompleted(null);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * Acts on the int extra "intent_tag" from the launching intent: 0 or no intent does nothing,
     * 2, 3, 4 and 6 select tab-bar buttons (3 and 6 only if their pages exist), and any other
     * value is handed with "intent_url" to ActivityNavigator, e.g. tag 7 calls navigate(this, 7,
     * url).
     */
    private void handleIntentTag() {
        if (!PermissionUtils.hasRequiredPermissions(this)) {
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        int intentTag = intent.getIntExtra("intent_tag", 0);
        if (intentTag == 0) {
            return;
        }
        switch (intentTag) {
            case 3:
                if (makeMoneyTab != null) {
                    tabBar.selectTab(MainTabBar.thirdTabId);
                }
                break;
            case 4:
                tabBar.selectTab(MainTabBar.fourthTabId);
                break;
            case 2:
                tabBar.selectTab(MainTabBar.homeTabId);
                break;
            case 6:
                if (lookTab != null) {
                    tabBar.selectTab(MainTabBar.secondTabId);
                }
                break;
            default:
                String intentUrl = intent.getStringExtra("intent_url");
                ActivityNavigator.navigate(this, intentTag, intentUrl);
                break;
        }
    }

    /**
     * Performs the configured start-page jump at most once: it needs the privacy policy accepted
     * and userTouched still false, and every jump that happens sets userTouched. Called from
     * onCreate and again on events 24, 18 and 2, so a jump skipped earlier can still happen later.
     */
    private void handleStartPage() {
        if (!PrivacyPolicy.isAgreed()) {
            return;
        }
        if (userTouched) {
            return;
        }
        String switchSceneId = MainSwitchConfig.getInstance().getStartPage();
        if (StringUtils.isEmpty(switchSceneId)) {
            return;
        }
        switch (switchSceneId) {
            case "5":
                // Also checks that the page is still in tabs, because refreshTabs may have removed
                // it.
                if (makeMoneyTab != null && tabs.contains(makeMoneyTab)) {
                    userTouched = true;
                    tabBar.selectTab(MainTabBar.thirdTabId);
                }
                break;
            case "1":
                if (AppInfo.canJump()) {
                    String url = MainSwitchConfig.getInstance().getStartPageUrl();
                    // An empty URL returns without setting userTouched, so a later call can still
                    // make the jump.
                    if (StringUtils.isEmpty(url)) {
                        return;
                    }
                    userTouched = true;
                    H5Navigator.startH5(context, url);
                }
                break;
            case "10":
                if (AppInfo.canJump()) {
                    userTouched = true;
                    ActivityLauncher.start(context, WalkMatchActivity.class);
                }
                break;
            case "12":
                if (AppInfo.canJump()) {
                    userTouched = true;
                    ActivityLauncher.start(context, SleepHomeActivity.class);
                }
                break;
        }
    }

    /**
     * Any touch counts as user interaction and blocks later automatic start-page jumps; the event
     * is still dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!userTouched) {
            userTouched = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (tabMap.containsKey(MainActivity.currentTab)) {
            // Resuming notifies the current page with false, while a tab switch notifies it with
            // true, so pages can tell the two cases apart.
            tabMap.get(MainActivity.currentTab).onPageShow(false);
        }
        tabBar.reportVisibleEntries();
        updateCurrentTabStartTime();
        if (ActivityNavigator.isEntryEnabled()) {
            clickLayout.setVisibility(View.VISIBLE);
        } else {
            clickLayout.setVisibility(View.GONE);
        }
        // marker3 runs only when read-storage permission is granted and marker7 returns more than
        // 5000.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (XMMarker.marker7() > 5 * 1000) {
                XMMarker.marker3();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (tabMap.containsKey(MainActivity.currentTab)) {
            tabMap.get(MainActivity.currentTab).onPageHide(true);
        }
    }

    /**
     * For the back key super is not called, so the base Activity's back handling does not run;
     * handleBackPress decides between the toast and exiting.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handleBackPress();
                return false;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only pages still in tabs are destroyed here; pages removed earlier were already
        // destroyed by their remove helpers.
        for (BaseTabPage tab : tabs) {
            tab.destroy();
        }
        AppObservable.getInstance().deleteObserver(this);
        AppUpdateManager.getInstance().unregister();
        XMMarker.marker5();
        UpdateHelper.getInstance().release();
    }

    /**
     * Request 1001 retries handleIntentTag once permissions are granted, since it returned early
     * without them; request 1004 reloads the make-money page if it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            if (PrivacyPermissionHelper.arePermissionsGranted(this)) {
                handleIntentTag();
            }
        } else if (requestCode == 1004) {
            if (makeMoneyTab != null) {
                makeMoneyTab.reload();
            }
        }
    }

    /**
     * Reacts only to AppEvent payloads and switches on the event code; unknown codes are ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AppEvent) {
            AppEvent event = (AppEvent) data;
            switch (event.getCode()) {
                case 20:
                case 23:
                    tabBar.refreshMessageDot();
                    break;
                case 24:
                    // Event 24 rebuilds the tab set, retries the start-page jump and refreshes
                    // home-screen widgets.
                    refreshTabs();
                    handleStartPage();
                    WalkAppWidgetProvider.refreshWidgets(context);
                    break;
                case 38:
                    // The payload is cast to String, and the text is applied only while the
                    // make-money tab is not current.
                    String text = (String) event.getData();
                    if (!"_MakeMoney".equals(currentTab)) {
                        tabBar.setTreasureText(text);
                    }
                    break;
                case 96:
                    refreshTabs();
                    break;
                case 3:
                    if (!"_MakeMoney".equals(MainActivity.currentTab)) {
                        SignRepository.refresh();
                    }
                    break;
                // Codes 18 and 2 retry the start-page jump, refresh sign data unless the
                // make-money tab is current, and request the new-user dialog again.
                case 18:
                case 2:
                    handleStartPage();
                    if (!"_MakeMoney".equals(MainActivity.currentTab)) {
                        SignRepository.refresh();
                    }
                    requestPopups();
                    break;
                case 6:
                    tabBar.resetThirdTabBadge();
                    try {
                        // Playback is stopped and notification 301 cancelled unless the player
                        // state is 5 or 6; any exception is printed so the stored duration is
                        // still cleared and widgets refreshed.
                        if (AudioPlayer.getInstance().getState() != 5 && AudioPlayer.getInstance().getState() != 6) {
                            AudioPlayer.getInstance().stop(false);
                            ListeningNotifyService.stopListeningNotify();
                            ListeningNotification.getInstance().getNotificationManager().cancel(301);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SpStorage.putString("key_listening_duration_with_time", "");
                    WalkAppWidgetProvider.refreshWidgets(context);
                    break;
            }
        }
    }

    /**
     * The make-money check uses the old currentTab, so the reminder dialog appears when leaving
     * that tab. The key must be set before the timer, pager and show/hide steps, because all three
     * read currentTab.
     */
    private void switchToTab(String tabKey) {
        if (MainActivity.currentTab.equals("_MakeMoney")) {
            showDialog();
        }
        MainActivity.currentTab = tabKey;
        updateCurrentTabStartTime();
        selectCurrentTab();
        updateTabSelection();
    }
}
