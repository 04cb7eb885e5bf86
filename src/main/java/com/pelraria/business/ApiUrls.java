/*
 * Holds the app's endpoint addresses as string constants, each built once when the class is first
 * initialized by joining a ChannelInit base value with either a query string of flag pairs or a
 * fixed service path. Page constants take a '?' followed by flag pairs joined with '&', while
 * service constants add a path under the host named for that service. Several constants are
 * aliases of others, and Java runs these initializers in textual order, so each alias must stay
 * below the field it copies. Because every value is computed at class initialization, a
 * ChannelInit value changed afterwards is not seen here.
 */
package com.pelraria.business;

import com.pelraria.business.app.config.ChannelInit;

/**
 * 网络地址
 */
public class ApiUrls {

    /**
     * Appends only forbidSlide=1, so the page value must not already carry a query, or the result
     * would hold two '?' marks.
     */
    public static final String networkCheckUrl = ChannelInit.networkCheckPage + "?forbidSlide=1";
    /**
     * If homeHeaderPage were "P", this gives "P?isfullscreen=1&isstatusbar=1"; the flags are
     * literal pairs and nothing here encodes them.
     */
    public static final String homeHeaderUrl = ChannelInit.homeHeaderPage + "?isfullscreen=1&isstatusbar=1";
    /**
     * Passed through unchanged, with no flags appended.
     */
    public static final String defaultUrl = ChannelInit.defaultPage;

    /**
     * These five copy their ChannelInit page values unchanged, so a caller that wants flags on
     * them has to append its own.
     */
    public static final String privacyUrl = ChannelInit.privacyPage;
    public static final String userAgreementUrl = ChannelInit.userAgreementPage;
    public static final String helpUrl = ChannelInit.helpPage;
    public static final String aboutUrl = ChannelInit.aboutPage;
    public static final String feedbackUrl = ChannelInit.feedbackPage;
    /**
     * Takes six flag pairs, the longest set in this class; touming=0 and hidestatusbar=2 are
     * passed exactly as written.
     */
    public static final String taskReminderUrl = ChannelInit.taskReminderPage + "?isfullscreen=1&isstatusbar=1&touming=0&hidenavbar=1&hidestatusbar=2&forbidSlide=1";
    /**
     * profitUrl and withdrawUrl append the same three flags but are separate strings, so changing
     * one set does not change the other.
     */
    public static final String profitUrl = ChannelInit.profitPage + "?isfullscreen=1&isstatusbar=1&forbidSlide=1";
    public static final String withdrawUrl = ChannelInit.withdrawPage + "?isfullscreen=1&isstatusbar=1&forbidSlide=1";
    /**
     * Shares touming=0, hidenavbar=1 and hidestatusbar=2 with taskReminderUrl, but uses
     * isstatusbar=2 and leaves out forbidSlide.
     */
    public static final String exchangeHistoryUrl = ChannelInit.exchangeHistoryPage + "?isfullscreen=1&isstatusbar=2&touming=0&hidenavbar=1&hidestatusbar=2";
    public static final String splashUrl = ChannelInit.splashPage + "?isfullscreen=1&forbidSlide=1";
    /**
     * With homePage "H" this yields "H?isfullscreen=1&forbidSlide=1&isstatusbar=1"; the flag order
     * is fixed as written.
     */
    public static final String homeUrl = ChannelInit.homePage + "?isfullscreen=1&forbidSlide=1&isstatusbar=1";

    public static final String couponsUrl = ChannelInit.couponsPage + "?isfullscreen=1&isstatusbar=1";
    /**
     * Alias of userAgreementUrl, not a separate ChannelInit page; it must stay declared after that
     * field, because Java rejects a forward reference to it by simple name.
     */
    public static final String agreementUrl = userAgreementUrl;
    /**
     * The next four constants are named after the flags they append, not after the ChannelInit
     * page they read, so the page behind each is found only on the right-hand side.
     */
    public static final String fullscreenHiddenNavUrl = ChannelInit.h5HomePage + "?isfullscreen=1&hidenavbar=1";
    public static final String fullscreenStatusbarUrl = ChannelInit.h5SecondaryPage + "?isfullscreen=1&isstatusbar=1";
    public static final String forbidSlideUrl = ChannelInit.h5TertiaryPage + "?forbidSlide=1";
    /**
     * The only constant here that passes touming=1; taskReminderUrl and exchangeHistoryUrl pass 0.
     */
    public static final String fullscreenTransparentUrl = ChannelInit.accountHelpPage + "?isfullscreen=1&touming=1";
    public static final String pageUrlQ = ChannelInit.modulePage;
    public static final String authorityHelpUrl = ChannelInit.authorityHelpPage;
    public static final String WIDGET_GUIDE_URL = ChannelInit.widgetGuidePage;
    public static final String lookUrl = ChannelInit.lookPage;

    /**
     * Base values are taken as they are, with no path or flags added.
     */
    public static final String upgradeUrl = ChannelInit.upgradeBase;
    public static final String standaloneUrl = ChannelInit.standaloneBase;


    // 获取手机号验证码
    public static final String sendSmsUrl = ChannelInit.loginHost + "/login/send_sms/sendmessage";
    // 手机号登录
    public static final String loginWithMessageUrl = ChannelInit.loginHost + "/login/main_login/loginwithmessage";
    // 通过token登录
    public static final String loginWithTokenUrl = ChannelInit.loginHost + "/login/main_login/loginwithtoken";
    //访客登录
    public static final String visitorLoginUrl = ChannelInit.loginHost + "/login/visitor_login/login";
    //判断用户类型
    public static final String loginNameExistUrl = ChannelInit.loginHost + "/login/visitor_login/loginname_usertype_is_exist";
    //第三方登录
    public static final String loginWithOtherAccountUrl = ChannelInit.loginHost + "/login/main_login/loginwithotheraccount";
    //第三方账号绑定
    public static final String bindOtherUrl = ChannelInit.loginHost + "/login/account_api/bind_other";
    //绑定手机号
    public static final String bindMobileUrl = ChannelInit.loginHost + "/login/account_api/bind_mobile";
    //检测绑定状态
    public static final String bindCheckUrl = ChannelInit.loginHost + "/login/main_login/bind_check";
    //更新基本信息
    public static final String updateBaseInfoUrl = ChannelInit.loginHost + "/login/account_api/update_base_info";


    //syncstep 主页面
    public static final String syncStepIndexUrl = ChannelInit.stepHost + "/syncstep/index";
    /**
     * Same path as syncStepIndexUrl but on stepAltHost, so the two strings differ only in their
     * host.
     */
    public static final String syncStepIndexAltUrl = ChannelInit.stepAltHost + "/syncstep/index";
    /**
     * Shares stepHost with the syncstep calls but uses the award path.
     */
    public static final String awardIndexUrl = ChannelInit.stepHost + "/award/index";
    //syncstep 离线领取金币
    public static final String offlineCoinUrl = ChannelInit.stepHost + "/syncstep/get_offline_coin";
    //POS接口
    public static final String posUrl = ChannelInit.posHost + "/pubTool/getPos";

    /**
     * rewardHost serves these two constants and rewardNumUrl below.
     */
    public static final String newsPersonUrl = ChannelInit.rewardHost + "/index_popup/news_person";
    public static final String freshRewardUrl = ChannelInit.rewardHost + "/get_reward/getFreshReward";
    //获取总条目
    public static final String rewardNumUrl = ChannelInit.rewardHost + "/get_num/getRewardNum";

    /**
     * bonusHost also serves userStatusUrl further down.
     */
    public static final String selectBonusUrl = ChannelInit.bonusHost + "/select_bonus/index";
    public static final String cashOptionUrl = ChannelInit.cashHost + "/cash/available_option";
    //android版本更新
    public static final String androidUpdateUrl = ChannelInit.updateHost + "/androidupdate/android";
    //polling config
    public static final String pollingConfigUrl = ChannelInit.pollingHost + "/app-control/polling.config";
    //log socket
    public static final String socketStateUrl = ChannelInit.statisticsHost + "/appstatistics/socketstate";

    //风格接口
    public static final String styleUrl = ChannelInit.styleHost + "/get_style/index";
    /**
     * Alias of styleUrl, so both always hold the same string; it must remain below styleUrl.
     */
    public static final String DIALOG_STYLE_URL = styleUrl;

    //任务消息提示
    public static final String taskNotifyUrl = ChannelInit.taskHost + "/task/task_notify";

    //获取目标步数
    public static final String goalStepUrl = ChannelInit.stepHost + "/syncstep/get_goal_step";
    //更新目标步数
    public static final String updateGoalStepUrl = ChannelInit.stepHost + "/syncstep/update_goal_step";
    /**
     * Upper-case aliases for the goal-step pair; each copies a field above it, so editing
     * goalStepUrl or updateGoalStepUrl changes these too.
     */
    public static final String GET_STEP_GOAL = goalStepUrl;
    public static final String SET_STEP_GOAL = updateGoalStepUrl;

    //日志上报
    public static final String pushLogUrl = ChannelInit.pushLogHost + "/apppubliclogs/push";
    //公告消息
    public static final String noticeUrl = ChannelInit.noticeHost + "/notice/index";
    //挑战赛入口
    public static final String challengeEntranceUrl = ChannelInit.stepHost + "/challenge_activities/entrance";
    //挑战赛申请
    public static final String challengeApplyUrl = ChannelInit.stepHost + "/challenge_activities/apply_activity";
    //首页信息
    public static final String indexUrl = ChannelInit.taskHost + "/index/index";
    //领取任务奖励
    public static final String taskRewardUrl = ChannelInit.taskHost + "/reward/getTaskReward";

    //签到
    public static final String getSigninUrl = ChannelInit.signInHost + "/api/getsignin/v1";
    //普通签到
    public static final String signinUrl = ChannelInit.signInHost + "/api/signin/v1";
    //签到历史
    public static final String signinHistoryUrl = ChannelInit.signInHost + "/api/getsigninhistory/v1";
    //领取签到奖励
    public static final String signinRewardAllUrl = ChannelInit.signInHost + "/api/getsignrewardall/v1";
    //活动气泡
    public static final String activityBubbleUrl = ChannelInit.stepHost + "/activity_bubble/index";

    //睡眠相关
    public static final String sleepUrl = ChannelInit.sleepHost + "/index/sleep";
    /**
     * sleepHost carries every sleep and music_mode call in this group.
     */
    public static final String sleepDoubleAwardUrl = ChannelInit.sleepHost + "/index/sleepDoubleAward";
    //入睡模块主接口
    public static final String sleepIndexUrl = ChannelInit.sleepHost + "/index/index";
    //入睡领取
    public static final String sleepAwardUrl = ChannelInit.sleepHost + "/index/award";
    //入睡报告
    public static final String sleepReportUrl = ChannelInit.sleepHost + "/index/sleepReport";
    //音乐配置接口
    public static final String musicModeUrl = ChannelInit.sleepHost + "/music_mode/index";
    //音乐购买接口
    public static final String musicFeeUrl = ChannelInit.sleepHost + "/music_mode/music_fee";
    //账户申诉
    public static final String accountAppealUrl = ChannelInit.loginHost + "/login/main_login/account_appeal";
    /**
     * Built on bonusHost like selectBonusUrl, not on loginHost like the appeal constant above it.
     */
    public static final String userStatusUrl = ChannelInit.bonusHost + "/user_status/index";

    //任务消息提示
    public static final String taskNotifyAltUrl = ChannelInit.taskHost + "/task/task_notify";
    /**
     * Uses the same taskHost and /task prefix as the two task_notify constants, which hold
     * identical strings.
     */
    public static final String taskStatusUrl = ChannelInit.taskHost + "/task/get_task_status";

    //clientid 上报
    public static final String clientIdReportUrl = ChannelInit.taskHost + "/clientid_report/index";

    /**
     * dayAreaHost serves two paths that differ in a segment, area versus area2.
     */
    public static final String dayAreaInfoUrl = ChannelInit.dayAreaHost + "/day/area/info";
    public static final String dayAreaTipsUrl = ChannelInit.dayAreaHost + "/day/area2/tips";

    //本地推送列表接口
    public static final String localPushListUrl = ChannelInit.localPushHost + "/local_push/pushList";

    /**
     * homeHost holds only the float and banner calls.
     */
    public static final String homeFloatUrl = ChannelInit.homeHost + "/home/float";
    public static final String homeBannerUrl = ChannelInit.homeHost + "/home/banner";
    /**
     * musicHost groups paths under the /music, /stage, /report and /run prefixes.
     */
    public static final String playUrl = ChannelInit.musicHost + "/music/play_info/play_url";
    public static final String batchPlayUrl = ChannelInit.musicHost + "/music/play_info/batch_play_url";
    public static final String tracksBatchUrl = ChannelInit.musicHost + "/music/tracks/get_batch";
    public static final String albumsBrowseUrl = ChannelInit.musicHost + "/music/albums/browse";
    public static final String bonusUnlockUrl = ChannelInit.musicHost + "/stage/bonus/unlock";
    public static final String albumsHisUnlockUrl = ChannelInit.musicHost + "/music/albums/his_unlock";
    public static final String tracksHisUnlockUrl = ChannelInit.musicHost + "/music/tracks/his_unlock";
    public static final String albumsDelUnlockUrl = ChannelInit.musicHost + "/music/albums/del_unlock";
    public static final String tracksDelUnlockUrl = ChannelInit.musicHost + "/music/tracks/del_unlock";
    public static final String showBonusUrl = ChannelInit.musicHost + "/stage/show_bonus/index";
    public static final String bonusPlayTimeUrl = ChannelInit.musicHost + "/stage/bonus/play_time";
    public static final String trackBatchRecordsUrl = ChannelInit.musicHost + "/report/track_batch_records/index";
    public static final String albumBrowseRecordsUrl = ChannelInit.musicHost + "/report/album_browse_records/index";
    /**
     * Only these two use gameLogHost, both under /gamefunction_logs/bdd.
     */
    public static final String gameMusicLogUrl = ChannelInit.gameLogHost + "/gamefunction_logs/bdd/music";
    public static final String gameMusicDetailUrl = ChannelInit.gameLogHost + "/gamefunction_logs/bdd/musicdetail";
    public static final String runAlbumsMusicUrl = ChannelInit.musicHost + "/run/albums/music";
    public static final String runAlbumsInfoUrl = ChannelInit.musicHost + "/run/albums/info";
    /**
     * runSetupUseIdUrl and runSetupGetIdUrl share the /run/setup prefix on musicHost.
     */
    public static final String runSetupUseIdUrl = ChannelInit.musicHost + "/run/setup/use_id";
    public static final String runSetupGetIdUrl = ChannelInit.musicHost + "/run/setup/get_id";

    //金币雨
    public static final String coinRainIndexUrl = ChannelInit.coinRainHost + "/coin_rain/index";
    /**
     * Reward call on the same coinRainHost as the coin rain index call.
     */
    public static final String coinRainRewardUrl = ChannelInit.coinRainHost + "/coin_rain/get_reward";
}
