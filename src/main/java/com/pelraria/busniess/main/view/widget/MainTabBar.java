/*
 * Bottom navigation bar that inflates six tab slots, each a layout holding a MainTab icon and a
 * label, and tracks which one is selected. Clicks on any slot layout go through TabClickListener
 * to selectTab, which unchecks the previous tab with resetCurrentTab, checks the new one, notifies
 * the TabClickCallback and updates currentTabId. The visibility setters for the second, third,
 * fifth and centre (sixth) slots resize the centre slot by how many slots are visible. When the
 * centre slot rises above the bar, a one-shot global layout listener places a clickable overlay in
 * an outside view group. Other state covers a daily money dot, an unread message dot, a treasure
 * label on the third tab and one-time show reports per slot.
 */
package com.pelraria.busniess.main.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.main.view.activity.MainActivity;
import com.pelraria.busniess.message.manager.MessageBadgeManager;
import com.pelraria.common.helper.FeatureToggles;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.yuezou.R;

import java.util.HashSet;

/**
 * @Description 底部Tab的View
 */

public class MainTabBar extends LinearLayout {
    private TabClickCallback tabClickCallback;
    /**
     * Filled in initDefaults with the slot layout ids, which are also the ids that clicks carry,
     * so outside code can pass them to selectTab; being static, they are shared by every bar.
     */
    public static int homeTabId;
    public static int secondTabId;
    public static int thirdTabId;
    public static int fourthTabId;
    public static int fifthTabId;
    public static int sixthTabId;
    private LinearLayout tabContainer;
    private RelativeLayout homeTabLayout, secondTabLayout, thirdTabLayout, fourthTabLayout, fifthTabLayout, sixthTabLayout;
    private MainTab homeTab, secondTab, thirdTab, fourthTab, fifthTab, sixthTab;
    private TextView homeTabText, secondTabText, thirdTabText, fourthTabText, fifthTabText, sixthTabText;
    private TextView treasureLabel;
    private Context context;
    private int normalTextColor;
    private int selectedTextColor;
    private int sixthSelectedTextColor;
    /**
     * Layout id of the selected slot, not of its MainTab icon; it starts at the home slot.
     */
    private int currentTabId;
    private ImageView moneyPointDot;
    /**
     * Preference key holding the time the third tab was last opened, read by updateMoneyPointDot
     * and written by hideMoneyPointDot.
     */
    private final String moneyPointKey = "MAKE_MONEY_POINT";
    private ImageView messageDot, iconDot;
    /**
     * Entry names already reported by this bar instance, so each entry is sent at most once per
     * instance.
     */
    private HashSet<String> shownEntries = new HashSet<>();

    public MainTabBar(Context context) {
        super(context);
        init(context);
    }

    public MainTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MainTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setTabClickCallback(TabClickCallback tabClickCallback) {
        this.tabClickCallback = tabClickCallback;
    }

    /**
     * 初始化View
     * */
    private void init(Context context) {
        this.context = context;
        inflate(context, R.layout.en, this);
        // Views must be bound first, because every later step here reads the fields bindViews
        // fills.
        bindViews();
        initDefaults();
        bindClickListeners();
        updateMoneyPointDot();
        refreshMessageDot();
        applyStyle();
    }

    private void applyStyle() {
        // In the raised style the container is 48dp tall and the slot layouts stop clipping, so
        // icons that adjustTabLayout pushes up with a negative margin stay visible above the slot;
        // the sixth slot is not part of this set.
        if (FeatureToggles.getInstance().isRaisedTabStyle()) {
            ((LayoutParams) tabContainer.getLayoutParams()).height = DensityUtils.dp2px(48);
            homeTabLayout.setClipChildren(false);
            fifthTabLayout.setClipChildren(false);
            secondTabLayout.setClipChildren(false);
            thirdTabLayout.setClipChildren(false);
            fourthTabLayout.setClipChildren(false);
            // Posted so it runs after the first layout pass, when the icons have a real width and
            // height for their pivots.
            tabContainer.post(new Runnable() {
                @Override
                public void run() {
                    adjustTabLayout(homeTab, homeTabText);
                    adjustTabLayout(fifthTab, fifthTabText);
                    adjustTabLayout(secondTab, secondTabText);
                    adjustTabLayout(thirdTab, thirdTabText);
                    adjustTabLayout(fourthTab, fourthTabText);
                }
            });
            tabContainer.setBackgroundColor(ResourceUtils.getColor(R.color.fc));
        }
        FeatureToggles.getInstance().isDefaultIconDisabled();
        if (FeatureToggles.getInstance().isRaisedTabStyle()) {
            homeTabText.setTextColor(selectedTextColor);
            fifthTabText.setTextColor(normalTextColor);
            secondTabText.setTextColor(normalTextColor);
            thirdTabText.setTextColor(normalTextColor);
            fourthTabText.setTextColor(normalTextColor);
        }
    }

    private void adjustTabLayout(MainTab tab, TextView text) {
        // Hidden slots are skipped because they have no size yet; setFifthTabVisible,
        // setSecondTabVisible and setThirdTabVisible repeat the adjustment when such a slot is
        // later shown.
        if (tab.getVisibility() != VISIBLE || text.getVisibility() != VISIBLE) {
            return;
        }
        LayoutParams tabLayoutParams = (LayoutParams) tab.getLayoutParams();
        tabLayoutParams.width = DensityUtils.dp2px(40);
        tabLayoutParams.height = DensityUtils.dp2px(40);
        // The -15dp top margin lifts the 40dp icon partly above the top edge of its slot.
        tabLayoutParams.topMargin = DensityUtils.dp2px(-15);
        text.setTextSize(10);
        text.setPadding(0, DensityUtils.dp2px(3), 0, DensityUtils.dp2px(3));
        // The pivot sits at the bottom centre, so a scale on the icon grows upward from its base;
        // a 40dp-wide icon, for example, gets pivotX at 20dp.
        tab.setPivotX(tab.getWidth() / 2);
        tab.setPivotY(tab.getHeight());
    }

    /**
     * 绑定相关Views
     * */
    private void bindViews() {
        tabContainer = (LinearLayout) findViewById(R.id.og);
        homeTab = (MainTab) findViewById(R.id.m3);
        secondTab = (MainTab) findViewById(R.id.kl);
        thirdTab = (MainTab) findViewById(R.id.km);
        fourthTab = (MainTab) findViewById(R.id.kp);
        fifthTab = (MainTab) findViewById(R.id.kb);
        sixthTab = (MainTab) findViewById(R.id.l9);
        homeTabText = (TextView) findViewById(R.id.a3q);
        secondTabText = (TextView) findViewById(R.id.a0s);
        thirdTabText = (TextView) findViewById(R.id.a0u);
        fourthTabText = (TextView) findViewById(R.id.a12);
        fifthTabText = (TextView) findViewById(R.id.a0i);
        sixthTabText = (TextView) findViewById(R.id.a1w);
        treasureLabel = (TextView) findViewById(R.id.a0v);
        homeTabLayout = (RelativeLayout) findViewById(R.id.tm);
        secondTabLayout = (RelativeLayout) findViewById(R.id.sr);
        thirdTabLayout = (RelativeLayout) findViewById(R.id.ss);
        fourthTabLayout = (RelativeLayout) findViewById(R.id.sv);
        fifthTabLayout = (RelativeLayout) findViewById(R.id.sj);
        sixthTabLayout = (RelativeLayout) findViewById(R.id.t7);
        moneyPointDot = (ImageView) findViewById(R.id.ia);
        messageDot = (ImageView) findViewById(R.id.kq);
        iconDot = (ImageView) findViewById(R.id.kc);
    }

    private void initDefaults() {
        normalTextColor = getResources().getColor(R.color.eb);
        selectedTextColor = getResources().getColor(R.color.ec);
        sixthSelectedTextColor = getResources().getColor(R.color.ed);
        // Home starts selected in both icon and label colour, matching currentTabId set just
        // below.
        homeTab.setChecked(true);
        homeTabText.setTextColor(selectedTextColor);
        currentTabId = R.id.tm;
        homeTabId = R.id.tm;
        secondTabId = R.id.sr;
        thirdTabId = R.id.ss;
        fourthTabId = R.id.sv;
        fifthTabId = R.id.sj;
        sixthTabId = R.id.t7;
    }

    /**
     * 进行点击事件监听
     * */
    private void bindClickListeners() {
        // One listener serves all six slots; it dispatches on the clicked view's id, which is the
        // slot layout id.
        TabClickListener listener = new TabClickListener();
        homeTabLayout.setOnClickListener(listener);
        secondTabLayout.setOnClickListener(listener);
        thirdTabLayout.setOnClickListener(listener);
        fourthTabLayout.setOnClickListener(listener);
        fifthTabLayout.setOnClickListener(listener);
        sixthTabLayout.setOnClickListener(listener);
    }

    /**
     * 重置当前点击的Tab
     * */
    private void resetCurrentTab() {
        // Only the tab named by currentTabId is unchecked, which relies on at most one tab being
        // checked at a time.
        switch (currentTabId) {
            case R.id.sv:
                fourthTab.setChecked(false);
                fourthTabText.setTextColor(normalTextColor);
                break;
            case R.id.tm:
                homeTab.setChecked(false);
                homeTabText.setTextColor(normalTextColor);
                break;
            case R.id.sj:
                fifthTab.setChecked(false);
                fifthTabText.setTextColor(normalTextColor);
                break;
            case R.id.ss:
                thirdTab.setChecked(false);
                thirdTabText.setTextColor(normalTextColor);
                break;
            case R.id.sr:
                secondTab.setChecked(false);
                secondTabText.setTextColor(normalTextColor);
                break;
            case R.id.t7:
                sixthTab.setChecked(false);
                sixthTabText.setTextColor(normalTextColor);
                break;
            default:
                break;
        }
    }

    /**
     * The fifth slot reports under MainActivity.merId rather than a fixed number; when that is
     * null or empty, reportEntryShow drops it.
     */
    public void reportVisibleEntries() {
        if (homeTabLayout.getVisibility() == View.VISIBLE) {
            reportEntryShow("1");
        }
        if (secondTabLayout.getVisibility() == View.VISIBLE) {
            reportEntryShow("2");
        }
        if (thirdTabLayout.getVisibility() == View.VISIBLE) {
            reportEntryShow("3");
        }
        if (fourthTabLayout.getVisibility() == View.VISIBLE) {
            reportEntryShow("4");
        }
        if (fifthTabLayout.getVisibility() == View.VISIBLE) {
            reportEntryShow(MainActivity.merId);
        }
        if (sixthTabLayout.getVisibility() == View.VISIBLE) {
            reportEntryShow("6");
        }
    }

    private void reportEntryShow(String entryName) {
        // isEmpty also treats null as empty, so a missing name is never added to shownEntries.
        if (TextUtils.isEmpty(entryName)) {
            return;
        }
        // 上报
        if (!shownEntries.contains(entryName)) {
            // The name is recorded before reporting, so calling reportVisibleEntries again sends
            // nothing new for the same entry.
            shownEntries.add(entryName);
            EventTracker.report("1000001", "entry", "", "",
                    entryName, "show");
        }
    }

    public void setHuoDongTabName(String name) {
        fifthTabText.setText(name);
    }

    public int getBottomIconShowNumber() {
        // Starts at 2, counting the home and fourth slots without checking their visibility; a
        // visible second slot sets 3, the same as adding one. For example, second, third and sixth
        // visible with fifth gone gives 5.
        int number = 2;
        if (secondTabLayout.getVisibility() == View.VISIBLE) {
            number = 3;
        }

        if (thirdTabLayout.getVisibility() == View.VISIBLE) {
            number ++;
        }

        if (fifthTabLayout.getVisibility() == View.VISIBLE) {
            number ++;
        }

        if (sixthTabLayout.getVisibility() == View.VISIBLE) {
            number ++;
        }
        return number;
    }

    /**
     * 调整中间图标的高度
     * */
    private void adjustCenterTabHeight() {
        // Only the centre slot is resized, and only while it is visible.
        if (sixthTabLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        LayoutParams tabLayoutParams = (LayoutParams) sixthTabLayout.getLayoutParams();
        LayoutParams tabParams = (LayoutParams) sixthTab.getLayoutParams();
        // An even count gives a flat slot that fills the bar height with a 21dp icon; an odd count
        // gives a 70dp slot with a 50dp raised icon. With 5 visible, as in the example above, the
        // raised form is used. Checked and unchecked drawables are set to the same one, so
        // selecting the centre tab keeps its image.
        if (getBottomIconShowNumber() % 2 == 0) {
            tabLayoutParams.height = LayoutParams.MATCH_PARENT;
            tabParams.height = DensityUtils.dp2px(21);
            sixthTab.setIconResources(R.drawable.r_, R.drawable.r_);
        } else {
            tabLayoutParams.height = DensityUtils.dp2px(70);
            tabParams.height = DensityUtils.dp2px(50);
            sixthTab.setIconResources(R.drawable.rh, R.drawable.rh);
        }
        // Removing before adding leaves a single registration; the listener then runs once after
        // the next layout, when the slot and bar heights it compares are known.
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer != null) {
            observer.removeOnGlobalLayoutListener(layoutListener);
            observer.addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void setCenterTabVisible(boolean visible) {
        int centerVisibility = sixthTabLayout.getVisibility();
        sixthTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        adjustCenterTabHeight();
        // A real change in visibility also registers the listener here. Its overlay check then runs
        // after the next layout, when the heights are measured.
        if (centerVisibility != sixthTabLayout.getVisibility()) {
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer != null) {
                observer.addOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    public void setFifthTabVisible(boolean visible) {
        int fifthVisibility = fifthTabLayout.getVisibility();
        fifthTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        adjustCenterTabHeight();
        // Only a slot that goes from GONE to visible in the raised style is raised, and only after
        // layout via post, because applyStyle skipped it while it was hidden.
        if (fifthVisibility == View.GONE && visible && FeatureToggles.getInstance().isRaisedTabStyle()) {
            fifthTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    adjustTabLayout(fifthTab, fifthTabText);
                }
            });
        }
    }

    public void setSecondTabVisible(boolean visible) {
        int secondVisibility = secondTabLayout.getVisibility();
        secondTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        adjustCenterTabHeight();
        if (secondVisibility == View.GONE && visible && FeatureToggles.getInstance().isRaisedTabStyle()) {
            secondTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    adjustTabLayout(secondTab, secondTabText);
                }
            });
        }
    }

    public void setThirdTabVisible(boolean visible) {
        int thirdVisibility = thirdTabLayout.getVisibility();
        thirdTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        adjustCenterTabHeight();
        if (thirdVisibility == View.GONE && visible && FeatureToggles.getInstance().isRaisedTabStyle()) {
            thirdTabLayout.post(new Runnable() {
                @Override
                public void run() {
                    adjustTabLayout(thirdTab, thirdTabText);
                }
            });
        }
    }

    public void refreshMessageDot() {
        // The dot reflects the unread count at call time only, so it must be called again whenever
        // that count changes; init calls it once.
        boolean isShowMsg = MessageBadgeManager.getInstance().getUnreadCount() > 0;
        messageDot.setVisibility(isShowMsg ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新赚钱小圆点
     * */
    private void updateMoneyPointDot() {
        // A missing key reads as 0L, which does not fall today, so the dot shows until the third
        // tab is first opened.
        if (DateUtils.isToday(SpStorage.getLong(moneyPointKey, 0L))) {
            moneyPointDot.setVisibility(View.GONE);
        } else {
            moneyPointDot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏赚钱小圆点
     * */
    private void hideMoneyPointDot() {
        moneyPointDot.setVisibility(View.GONE);
        // Storing the current time keeps the dot hidden for the rest of the day; the date is only
        // checked again in init, so a newly built bar picks up the change.
        SpStorage.putLong(moneyPointKey, System.currentTimeMillis());
    }

    public void selectTab(int selectTabId) {
        // Reselection fires callbacks only for home, second, fourth and fifth; reselecting third
        // or sixth does nothing. The callback must be set before the first click, because it is
        // called without a null check.
        if (selectTabId == currentTabId) {
            switch (currentTabId) {
                case R.id.sv:
                    tabClickCallback.onFourthReselected();
                    break;
                case R.id.tm:
                    tabClickCallback.onHomeReselected();
                    break;
                case R.id.sj:
                    tabClickCallback.onFifthReselected();
                    break;
                case R.id.sr:
                    tabClickCallback.onSecondReselected();
                    break;
                default:
                    break;
            }
            return;
        }
        // The reset runs before the switch, so an id outside the six cases unchecks the current
        // tab while currentTabId stays unchanged.
        resetCurrentTab();
        switch (selectTabId) {
            case R.id.sv:
                fourthTab.setChecked(true);
                fourthTabText.setTextColor(selectedTextColor);
                tabClickCallback.onFourthSelected();
                currentTabId = R.id.sv;
                fourthTab.playScaleAnimation();
                break;
            case R.id.tm:
                homeTab.setChecked(true);
                homeTabText.setTextColor(selectedTextColor);
                tabClickCallback.onHomeSelected();
                currentTabId = R.id.tm;
                homeTab.playScaleAnimation();
                break;
            case R.id.sj:
                fifthTab.setChecked(true);
                fifthTabText.setTextColor(selectedTextColor);
                tabClickCallback.onFifthSelected();
                currentTabId = R.id.sj;
                fifthTab.playScaleAnimation();
                break;
            case R.id.ss:
                // Opening the third tab hides the treasure label and restores the default
                // unchecked icon before checking it.
                updateThirdTabIcon(true);
                thirdTab.setChecked(true);
                thirdTabText.setTextColor(selectedTextColor);
                tabClickCallback.onThirdSelected();
                currentTabId = R.id.ss;
                thirdTab.playScaleAnimation();
                // Opening the third tab also records today, so the money dot stays hidden for the
                // rest of the day.
                hideMoneyPointDot();
                break;
            case R.id.sr:
                secondTab.setChecked(true);
                secondTabText.setTextColor(selectedTextColor);
                tabClickCallback.onSecondSelected();
                currentTabId = R.id.sr;
                secondTab.playScaleAnimation();
                break;
            case R.id.t7:
                sixthTab.setChecked(true);
                // The centre tab uses its own selected text colour instead of the shared one.
                sixthTabText.setTextColor(sixthSelectedTextColor);
                tabClickCallback.onSixthSelected();
                currentTabId = R.id.t7;
                sixthTab.playScaleAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 更新第三个Tab的图标
     * */
    private void updateThirdTabIcon(boolean reset) {
        // Both branches keep re as the checked icon: a reset hides the treasure label and uses rc
        // as the unchecked icon, while the treasure state uses rd. Neither changes the icons when
        // default icons are disabled.
        if (reset) {
            treasureLabel.setVisibility(GONE);
            if (!FeatureToggles.getInstance().isDefaultIconDisabled()) {
                thirdTab.setIconResources(R.drawable.re, R.drawable.rc);
            }
        } else {
            if (!FeatureToggles.getInstance().isDefaultIconDisabled()) {
                thirdTab.setIconResources(R.drawable.re, R.drawable.rd);
            }
        }
    }

    public void resetThirdTabBadge() {
        updateThirdTabIcon(true);
        thirdTab.updateIcon();
    }

    /**
     * 宝箱
     * */
    public void setTreasureText(String status) {
        updateThirdTabIcon(false);
        treasureLabel.setVisibility(VISIBLE);
        // A status of "0" shows the default label text; any other status is shown as it is.
        if ("0".equals(status)) {
            treasureLabel.setText("宝箱");
        } else {
            treasureLabel.setText(status);
        }
        thirdTab.updateIcon();
    }

    private ViewGroup outsideViewGroup;

    /**
     * 底部中间有凸起的情况
     * */
    public void setOutsideViewGroup(ViewGroup viewGroup) {
        // This group must be set before the centre slot can overflow, since updateOverlay adds to
        // it without a null check; the bottom and centre rules only take effect when the group is
        // a RelativeLayout.
        this.outsideViewGroup = viewGroup;
    }

    private void updateOverlay() {
        // 如果第六个 Tab 显示，并且 Tab 高度高于底部栏高度, 需要做 mock 处理
        if (sixthTabLayout.getVisibility() == View.VISIBLE && sixthTabLayout.getHeight() > this.getHeight()) {
            int width = sixthTabLayout.getWidth();
            // The overlay covers only the part of the centre slot above the bar; for example, a
            // 70dp slot in a bar measuring 56dp gives a 14dp-tall overlay of the slot's width.
            int height = sixthTabLayout.getHeight() - this.getHeight();
            // The one overlay view is reused and detached from its old parent first, since adding
            // a view that already has a parent throws IllegalStateException.
            if (overlayView == null) {
                overlayView = new View(getContext());
            } else if (overlayView.getParent() != null) {
                ((ViewGroup)overlayView.getParent()).removeView(overlayView);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            outsideViewGroup.addView(overlayView, params);
            // The part that sticks out lies outside the bar's bounds and gets no touches there, so
            // taps on the overlay select the centre tab instead.
            overlayView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(sixthTabId);
                }
            });
        } else if (overlayView != null && overlayView.getParent() != null) {
            ((ViewGroup)overlayView.getParent()).removeView(overlayView);
        }
    }

    private View overlayView;
    /**
     * One-shot: it unregisters itself before updating, so each registration triggers exactly one
     * overlay update.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer != null) {
                observer.removeOnGlobalLayoutListener(this);
            }
            updateOverlay();
        }
    };

    /**
     * 标签点击监听器
     * */
    class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The id is the slot layout id, which matches the cases in selectTab.
            selectTab(v.getId());
        }
    }

    /**
     * 标签点击回调
     * */
    public interface TabClickCallback {
        /**
         * Selected callbacks run from selectTab after the new icon and label are set but before
         * currentTabId changes; reselected callbacks run when the current tab is clicked again.
         */
        void onHomeSelected();

        void onHomeReselected();

        void onFifthSelected();

        void onFifthReselected();

        void onSecondSelected();

        void onSecondReselected();

        void onSixthSelected();

        void onThirdSelected();

        void onFourthSelected();

        void onFourthReselected();
    }
}
