package com.pelraria.business.app.config;

import android.content.Context;

/**
 * Backend addresses. Every host and page below comes from one setting, the system property
 * {@code yuezou.server}, a base URL (default {@code http://127.0.0.1:8080}): hosts are the base
 * itself, H5 pages are {@code <base>/h5/<name>.html}, upgradeBase and standaloneBase are
 * {@code <base>/upgrade} and {@code <base>/standalone}.
 * <p>
 * ApiUrls copies these fields into constants when it is first loaded, so they must be filled
 * before that. They are filled when this class loads and again by {@link #init(Context, boolean)}.
 */
public class ChannelInit {

    private static final String SERVER_PROPERTY = "yuezou.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

    // Hosts
    public static String bonusHost;
    public static String cashHost;
    public static String cdnHost;
    public static String coinRainHost;
    public static String dayAreaHost;
    public static String gameLogHost;
    public static String homeHost;
    public static String localPushHost;
    public static String loginHost;
    public static String musicHost;
    public static String noticeHost;
    public static String pollingHost;
    public static String posHost;
    public static String pushLogHost;
    public static String rewardHost;
    public static String signInHost;
    public static String sleepHost;
    public static String statisticsHost;
    public static String stepAltHost;
    public static String stepHost;
    public static String styleHost;
    public static String taskHost;
    public static String updateHost;
    /** The weather service of the lock screen and the weather notification. */
    public static String weatherHost;

    // Bases that ApiUrls uses as they are
    public static String upgradeBase;
    public static String standaloneBase;

    // H5 pages
    public static String aboutPage;
    public static String couponsPage;
    public static String defaultPage;
    public static String exchangeHistoryPage;
    public static String feedbackPage;
    public static String helpPage;
    public static String homeHeaderPage;
    public static String homePage;
    public static String networkCheckPage;
    public static String privacyPage;
    public static String profitPage;
    public static String splashPage;
    public static String taskReminderPage;
    public static String userAgreementPage;
    public static String withdrawPage;
    public static String h5HomePage;
    public static String h5SecondaryPage;
    public static String h5TertiaryPage;
    public static String accountHelpPage;
    public static String modulePage;
    public static String authorityHelpPage;
    public static String widgetGuidePage;
    public static String WALK_MATCH_HELP_URL;
    public static String WALK_MATCH_INFO_URL;
    /** News feed of the news lock screen (LockNewsView). */
    public static String lockNewsPage;
    /** The "look" (short video) tab. */
    public static String lookPage;

    static {
        fill(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
    }

    /**
     * Reads the server setting again and refills every address.
     *
     * @param debug kept for the callers; debug and release builds use the same setting
     */
    public static void init(Context context, boolean debug) {
        fill(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
    }

    private static void fill(String server) {
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;

        bonusHost = base;
        cashHost = base;
        cdnHost = base;
        coinRainHost = base;
        dayAreaHost = base;
        gameLogHost = base;
        homeHost = base;
        localPushHost = base;
        loginHost = base;
        musicHost = base;
        noticeHost = base;
        pollingHost = base;
        posHost = base;
        pushLogHost = base;
        rewardHost = base;
        signInHost = base;
        // The sleep service is a host of its own; its paths (/index/index, ...) repeat the task host's.
        sleepHost = base + "/sleep";
        statisticsHost = base;
        stepAltHost = base;
        stepHost = base;
        styleHost = base;
        taskHost = base;
        updateHost = base;
        weatherHost = base;

        upgradeBase = base + "/upgrade";
        standaloneBase = base + "/standalone";

        aboutPage = page(base, "about");
        couponsPage = page(base, "coupons");
        defaultPage = page(base, "default");
        exchangeHistoryPage = page(base, "exchange_history");
        feedbackPage = page(base, "feedback");
        helpPage = page(base, "help");
        homeHeaderPage = page(base, "home_header");
        homePage = page(base, "home");
        networkCheckPage = page(base, "network_check");
        privacyPage = page(base, "privacy");
        profitPage = page(base, "profit");
        splashPage = page(base, "splash");
        taskReminderPage = page(base, "task_reminder");
        userAgreementPage = page(base, "user_agreement");
        withdrawPage = page(base, "withdraw");
        h5HomePage = page(base, "h5_home");
        h5SecondaryPage = page(base, "h5_secondary");
        h5TertiaryPage = page(base, "h5_tertiary");
        accountHelpPage = page(base, "account_help");
        modulePage = page(base, "module");
        authorityHelpPage = page(base, "authority_help");
        widgetGuidePage = page(base, "widget_guide");
        WALK_MATCH_HELP_URL = page(base, "walk_match_help");
        WALK_MATCH_INFO_URL = page(base, "walk_match_info");
        lockNewsPage = page(base, "lock_news");
        lookPage = page(base, "look");
    }

    private static String page(String base, String name) {
        return base + "/h5/" + name + ".html";
    }
}
