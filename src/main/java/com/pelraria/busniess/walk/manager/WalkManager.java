package com.pelraria.busniess.walk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.walk.share.DialogStyleManager;
import com.pelraria.busniess.walk.step.StepSyncManager;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.lib.common.utils.JsonUtils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The walk module's start-up and its banners: the walk page grid ("quadrangle_banner") and list
 * ("my_page_big_img"), the mine page wallet entries, the right-side icons, and the float banner of
 * the step dashboard; and where a banner click goes.
 */
public class WalkManager {

    private static WalkManager instance;

    private List<Banner> gridBanners = new ArrayList<>();
    private List<Banner> listBanners = new ArrayList<>();
    private List<Banner> walletBanners = new ArrayList<>();
    private List<Banner> indexRightIcons = new ArrayList<>();
    private List<Banner> taskRightIcons = new ArrayList<>();

    public static synchronized WalkManager getInstance() {
        if (instance == null) {
            instance = new WalkManager();
        }
        return instance;
    }

    /** Loads the reward-dialog styles. */
    public void init() {
        DialogStyleManager.fetchStyles();
    }

    /** Starts counting: the first step sync of a logged-in user reads the sensor and syncs. */
    public void start() {
        if (AppInfo.isLoggedIn()) {
            WalkManager2.getInstance().syncSteps(AppContext.getContext(), "null", null);
        }
    }

    /** Forgets the previous account's walk data (login or logout). */
    public void resetUserData() {
        WalkManager2.getInstance().reset();
        SpStorage.putString("step_interface_lastkey", "");
    }

    /** Refreshes the step key of the (new) account with the backend. */
    public void syncStepData() {
        StepSyncManager.getInstance().refreshStepKey(AppContext.getContext());
    }

    // ---- banners ----

    public void setQuadrangleBanners(JSONArray array) {
        gridBanners = toBanners(array);
    }

    public void setMyPageBigImages(JSONArray array) {
        listBanners = toBanners(array);
    }

    public void setIndexRightIcons(JSONArray array) {
        indexRightIcons = toBanners(array);
    }

    public void setTaskRightIcons(JSONArray array) {
        taskRightIcons = toBanners(array);
    }

    public void setWalletBanners(List<Banner> banners) {
        walletBanners = banners == null ? new ArrayList<Banner>() : banners;
    }

    public List<Banner> getGridBanners() {
        return gridBanners;
    }

    public List<Banner> getListBanners() {
        return listBanners;
    }

    public List<Banner> getMineBanners() {
        return walletBanners;
    }

    /** The float banner of the walk page's last data. */
    public Banner getFloatBanner() {
        return WalkDataManager.getInstance().getFloatBanner();
    }

    // ---- banner clicks: every caller's name goes to handleBanner ----

    /**
     * Opens a banner's jump_url: open_style "2" in the system browser, any other in the app's H5
     * page.
     */
    public void handleBanner(Context context, Banner banner) {
        if (banner == null || TextUtils.isEmpty(banner.getJump_url())) {
            return;
        }
        if ("2".equals(banner.getOpen_style())) {
            H5Navigator.openExternalUrl(context, banner.getJump_url());
        } else {
            H5Navigator.startH5(context, banner.getJump_url());
        }
    }

    public void handleBannerClick(Context context, Banner banner) {
        handleBanner(context, banner);
    }

    public void onBannerClick(Context context, Banner banner) {
        handleBanner(context, banner);
    }

    public void openBanner(Context context, Banner banner) {
        handleBanner(context, banner);
    }

    public void jump(Context context, Banner banner) {
        handleBanner(context, banner);
    }

    private static List<Banner> toBanners(JSONArray array) {
        return array == null ? new ArrayList<Banner>() : JsonUtils.fromJsonList(array.toString(), Banner.class);
    }
}
