/*
 * Fills the header card of the mine page: avatar, nickname, login hints, balance figures, a VIP
 * marker and a four-column grid of entry banners. The constructor looks up views, routes clicks to
 * this holder and runs refreshContent, which reads the login state and fetches balance and VIP
 * status through AdConfigManager callbacks. bindData installs a BannerAdapter for the card's entry
 * banners, seeded with loggedInVip, and the VIP callback later pushes that flag into any existing
 * adapter. refresh and an Observer event of type 19 both rerun refreshContent.
 */
package com.pelraria.busniess.mine.view.card;

import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.view.widget.CircularWithBoxImage;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.busniess.mine.bean.MineCardData;
import com.pelraria.busniess.mine.view.adapter.BannerAdapter;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.personalcenter.PersonalCenterActivity;
import com.pelraria.busniess.polling.config.PollingConfig;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.common.helper.FeatureToggles;
import com.pelraria.common.helper.FontManager;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.DeviceUtils;
import com.pelraria.yuezou.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class HeaderHolder extends BaseHolder implements View.OnClickListener, Observer {
    private CircularWithBoxImage avatar;
    private ImageView headerBg;
    private FrameLayout calorieFrame;
    private TextView nicknameText, loginHintText, stepText, distanceText,
            caloriesText, loginPrompt, accountText;
    private ImageView arrowRight, vipBadge, vipIcon, emptyIcon;
    private FrameLayout emptyContainer, bannerContainer;
    private LinearLayout loginLayout, noticeLayout;
    private RecyclerView bannerList;
    private BannerAdapter bannerAdapter;
    private RelativeLayout personalRow, walkRow;
    /**
     * This is the last VIP result from fetchStatus, and it is false while logged out. An adapter
     * built before the result arrives starts with the earlier value until the callback updates it.
     */
    private boolean loggedInVip;

    public static HeaderHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.dk, parent, false);
        return new HeaderHolder(view);
    }

    private HeaderHolder(View itemView) {
        super(itemView);
        bindViews(itemView);
        bindClicks();
        // This first refreshContent runs before any bindData, so bannerAdapter is still null and
        // every adapter-updating branch is skipped on this pass.
        refreshContent();
    }

    @Override
    public void bindData(MineCardData data) {
        super.bindData(data);
        // When polling is enabled the empty container is shown again, and bannerContainer keeps
        // the GONE that refreshContent set in that mode.
        List<Banner> banners = data.getEntryBanners();
        if (banners != null && !banners.isEmpty()) {
            emptyContainer.setVisibility(View.GONE);
            if (!PollingConfig.isEnabled()) {
                bannerContainer.setVisibility(View.VISIBLE);
                EventTracker.report("2200002", "entry", "", "", "", "show");
            } else {
                emptyContainer.setVisibility(View.VISIBLE);
            }
            // A new adapter is built on every bind and replaces the one that the VIP callback and
            // refreshContent update.
            bannerAdapter = new BannerAdapter(context, banners, loggedInVip);
            bannerList.setAdapter(bannerAdapter);
            EventTracker.report("2200004", "entry", "", "", "", "show");
        } else {
            emptyContainer.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        headerBg = view.findViewById(R.id.k7);
        nicknameText = view.findViewById(R.id.a0r);
        vipBadge = view.findViewById(R.id.m2);
        loginHintText = view.findViewById(R.id.a1u);
        avatar = view.findViewById(R.id.l3);
        personalRow = view.findViewById(R.id.sg);
        walkRow = view.findViewById(R.id.sx);
        stepText = view.findViewById(R.id.a13);
        distanceText = view.findViewById(R.id.a07);
        calorieFrame = view.findViewById(R.id.fu);
        caloriesText = view.findViewById(R.id.a0a);
        bannerList = view.findViewById(R.id.rf);
        arrowRight = view.findViewById(R.id.kr);
        emptyIcon = view.findViewById(R.id.ju);
        loginLayout = view.findViewById(R.id.nv);
        accountText = view.findViewById(R.id.a0k);
        noticeLayout = view.findViewById(R.id.o6);
        vipIcon = view.findViewById(R.id.ls);
        loginPrompt = view.findViewById(R.id.a39);
        emptyContainer = view.findViewById(R.id.fr);
        bannerContainer = view.findViewById(R.id.fs);
        // Entry banners are laid out four per row.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        bannerList.setLayoutManager(layoutManager);
        // If the font manager returns no typeface, the three number views keep their default font.
        Typeface typeFace = FontManager.getInstance().getBahnschrift();
        if (typeFace != null) {
            stepText.setTypeface(typeFace);
            distanceText.setTypeface(typeFace);
            caloriesText.setTypeface(typeFace);
        }
        updateAvatar();
    }

    private void updateAvatar() {
        // Each toggle only switches its effect on; when a toggle is off, updateAvatar leaves the
        // layout's own visibility and size in place.
        if (FeatureToggles.getInstance().isFrameVisible()) {
            headerBg.setVisibility(View.VISIBLE);
        }
        if (FeatureToggles.getInstance().isFrameEnlarged()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerBg.getLayoutParams();
            params.width = DensityUtils.dp2px(78);
            params.height = DensityUtils.dp2px(78);
            params.leftMargin = DensityUtils.dp2px(4);
            params.topMargin = DensityUtils.dp2px(25);
        }
    }

    private void bindClicks() {
        nicknameText.setOnClickListener(this);
        vipBadge.setOnClickListener(this);
        avatar.setOnClickListener(this);
        personalRow.setOnClickListener(this);
        walkRow.setOnClickListener(this);
        loginHintText.setOnClickListener(this);
        caloriesText.setOnClickListener(this);
        calorieFrame.setOnClickListener(this);
    }

    private void refreshContent() {
        // Banners come from WalkManager, not from the bound card data, and their count decides
        // container visibility in both the logged-in and the polling branches.
        List<Banner> banners = WalkManager.getInstance().getMineBanners();
        boolean isLoggedIn = AppInfo.isLoggedIn();
        if (isLoggedIn) {
            AccountChecker checker = AccountChecker.getInstance(context);
            LoginInfo info = checker.getLoginInfo();
            String displayName = DeviceUtils.truncate(info.getNickname(), 12, true);
            nicknameText.setText(displayName);
            ImageLoader.load(context, avatar, info.getFigureurl(), R.drawable.r1);
            // Anonymous accounts get the hint text in place of the account row, while named
            // accounts show their account id.
            if (checker.isAnonymous()) {
                loginLayout.setVisibility(View.GONE);
                loginHintText.setVisibility(View.VISIBLE);
                loginHintText.setText(context.getString(R.string.g0));
            } else {
                loginHintText.setVisibility(View.GONE);
                loginLayout.setVisibility(View.VISIBLE);
                accountText.setText(checker.getAccountId());
            }
            // Both results arrive through callbacks, so the figures and VIP views change whenever
            // AdConfigManager answers. The yuan amount keeps two decimals (3.5 shows as 3.50), and
            // the coin count fills both the distance and calorie views.
            AdConfigManager.getInstance().fetchBalance(new AdConfigManager.CoinBalanceListener() {
                @Override
                public void onBalance(double yuan, int coins) {
                    stepText.setText(String.format("%.2f", yuan));
                    distanceText.setText(String.valueOf(coins));
                    caloriesText.setText(coins + " ");
                }
            });
            AdConfigManager.getInstance().fetchStatus(new AdConfigManager.BoolListener() {
                @Override
                public void onResult(boolean isVip) {
                    if (isVip) {
                        vipIcon.setVisibility(View.VISIBLE);
                        loginPrompt.setVisibility(View.GONE);
                        ImageLoader.loadResource(context, vipIcon, R.drawable.ry);
                        loggedInVip = true;
                    } else {
                        vipIcon.setVisibility(View.GONE);
                        loginPrompt.setVisibility(View.VISIBLE);
                        loggedInVip = false;
                    }
                    // If the VIP result comes before bindData, only the flag is stored, and
                    // bindData hands it to the adapter it builds.
                    if (bannerAdapter != null) {
                        bannerAdapter.setVip(loggedInVip);
                        bannerAdapter.notifyDataSetChanged();
                    }
                }
            });
            // The adapter is reloaded only if the container is visible at this point, which is
            // checked before the visibility is recomputed just below.
            if (bannerContainer.getVisibility() == View.VISIBLE && bannerAdapter != null) {
                bannerAdapter.setBanners(banners);
                bannerAdapter.notifyDataSetChanged();
            }
            if (banners.size() <= 0) {
                emptyContainer.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.GONE);
            } else {
                emptyContainer.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.VISIBLE);
            }
        } else {
            // Logged out, every figure resets to a placeholder, the VIP and account views hide,
            // and the VIP flag is cleared and pushed as false into any existing adapter.
            nicknameText.setText(context.getString(R.string.g0));
            avatar.setImageResource(R.drawable.rx);
            loginHintText.setVisibility(View.VISIBLE);
            loginHintText.setText(context.getString(R.string.j2));
            stepText.setText(" - - ");
            distanceText.setText(" - - ");
            caloriesText.setText(" - - ");
            vipIcon.setVisibility(View.GONE);
            loginPrompt.setVisibility(View.VISIBLE);
            vipBadge.setVisibility(View.GONE);
            loginLayout.setVisibility(View.GONE);
            loggedInVip = false;
            if (bannerAdapter != null) {
                bannerAdapter.setVip(false);
                bannerAdapter.notifyDataSetChanged();
            }
        }
        // This block runs after the login branches, so polling mode always wins: it hides the
        // notice and arrow and shows the empty view without the grid. Otherwise the grid shows
        // only when WalkManager has banners, and emptyContainer keeps what the login branch set.
        if (PollingConfig.isEnabled()) {
            noticeLayout.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.VISIBLE);
            bannerContainer.setVisibility(View.GONE);
        } else {
            noticeLayout.setVisibility(View.VISIBLE);
            arrowRight.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.GONE);
            if (banners.size() > 0) {
                bannerContainer.setVisibility(View.VISIBLE);
            } else {
                bannerContainer.setVisibility(View.GONE);
            }
        }
    }

    private void onLoginClick() {
        boolean isLoggedIn = AppInfo.isLoggedIn();
        // Only a logged-in, non-anonymous account opens the personal center; logged-out and
        // anonymous users are both sent to login.
        if (isLoggedIn && !AccountChecker.getInstance(context).isAnonymous()) {
            ActivityLauncher.start(context, PersonalCenterActivity.class);
        } else {
            LoginHelper.getInstance(context).login(context, null);
        }
    }

    @Override
    public void refresh() {
        refreshContent();
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils.canClick rejects are dropped before any routing.
        if (!ClickUtils.canClick()) {
            return;
        }
        switch (view.getId()) {
            // The calorie text and its frame act as one target, opening the secondary H5 page and
            // reporting a click.
            case R.id.a0a:
            case R.id.fu:
                H5Navigator.openH5Secondary(context);
                EventTracker.report("2200004", "entry", "", "", "", "click");
                break;
            // Avatar taps also report 1 or 0 for a logged-in, non-anonymous account; the state is
            // read after onLoginClick returns.
            case R.id.l3:
                onLoginClick();
                String loginState = AppInfo.isLoggedIn() && !AccountChecker.getInstance(context).isAnonymous()
                        ? "1" : "0";
                EventTracker.report("2200001", "entry", "",
                        "", loginState, "click");
                break;
            case R.id.a0r:
            case R.id.a1u:
                onLoginClick();
                break;
            case R.id.sg:
                H5Navigator.openH5Secondary(context);
                break;
            case R.id.sx:
                H5Navigator.openH5Tertiary(context);
                break;
        }
    }

    @Override
    public void update(Observable observable, Object event) {
        // Event type 19 asks the header to reload its content
        if (event instanceof AppEvent) {
            int eventType = ((AppEvent) event).getType();
            if (eventType == 19) {
                refresh();
            }
        }
    }
}
