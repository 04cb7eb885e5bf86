/*
 * Stand-in for the app's backend, which can't be had here (see README): a small HTTP server on the
 * JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port, started in-process by tests and
 * by the start command. One handler class per endpoint; each computes its answer from the request
 * and the state kept in {@link Store}. Requests must carry the app's RequestSigner "sign".
 */
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Starts and stops the stand-in backend. {@link #start()} also sets the system property
 * "yuezou.server" that ChannelInit reads, so start it before the app initialises.
 */
public final class BackendServer {

    /** The server's state, readable and settable by tests. */
    public static final Store STORE = new Store();

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;

    private BackendServer() {
    }

    /**
     * Starts the server once (later calls return the same address) and returns its base url,
     * "http://127.0.0.1:PORT".
     */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind the stand-in backend", e);
        }
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        AssetsHandler assets = new AssetsHandler();
        assets.put("ijk_0.8.8.zip", AssetsHandler.zipOf("libijkplayer.so",
                "a native player library can't be had here\n"));
        // An app a page offers for download (JS bridge): a placeholder, since a real app can't be had here.
        assets.put("h5_demo_game.apk", AssetsHandler.zipOf("AndroidManifest.xml", "an app can't be had here\n"));
        assets.put("yuezou_1.2.7.apk", AssetsHandler.zipOf("AndroidManifest.xml", "a release can't be had here\n"));
        for (TaskCenterBook.Task task : TaskCenterBook.CATALOGUE) {
            assets.put("task_icon_" + task.id + ".png", MusicCatalog.plainPng("task" + task.id));
        }

        server.createContext("/pubTool/getPos", new GetPosHandler());
        server.createContext("/appstatistics/socketstate", new SocketStateHandler());
        server.createContext("/appstatistics/event", new EventHandler());
        server.createContext("/apppubliclogs/push", new PushLogHandler());
        server.createContext("/androidupdate/android", new AndroidUpdateHandler());
        server.createContext("/assets/", assets);
        server.createContext("/syncstep/index", new SyncStepHandler());
        server.createContext("/syncstep/get_goal_step", new StepGoalHandler());
        server.createContext("/syncstep/update_goal_step", new UpdateStepGoalHandler());
        server.createContext("/syncstep/get_offline_coin", new OfflineCoinHandler());
        server.createContext("/award/index", new AwardHandler());
        server.createContext("/get_style/index", new DialogStyleHandler());
        server.createContext("/activity_bubble/index", new ActivityBubbleHandler());
        server.createContext("/challenge_activities/entrance", new ChallengeEntranceHandler());
        server.createContext("/challenge_activities/apply_activity", new ChallengeApplyHandler());
        server.createContext("/coin_rain/index", new CoinRainIndexHandler());
        server.createContext("/coin_rain/get_reward", new CoinRainRewardHandler());
        server.createContext("/music/tracks/get_batch", new TracksBatchHandler());
        server.createContext("/music/play_info/play_url", new PlayUrlHandler());
        server.createContext("/music/play_info/batch_play_url", new BatchPlayUrlHandler());
        server.createContext("/music/albums/browse", new AlbumBrowseHandler());
        server.createContext("/stage/bonus/unlock", new BonusUnlockHandler());
        server.createContext("/music/albums/his_unlock", new AlbumsHisUnlockHandler());
        server.createContext("/music/tracks/his_unlock", new TracksHisUnlockHandler());
        server.createContext("/music/albums/del_unlock", new AlbumsDelUnlockHandler());
        server.createContext("/music/tracks/del_unlock", new TracksDelUnlockHandler());
        server.createContext("/stage/show_bonus/index", new ShowBonusHandler());
        server.createContext("/stage/bonus/play_time", new BonusPlayTimeHandler());
        server.createContext("/report/track_batch_records/index", new TrackRecordsHandler());
        server.createContext("/report/album_browse_records/index", new BrowseRecordsHandler());
        server.createContext("/gamefunction_logs/bdd/music", new MusicLogHandler());
        server.createContext("/gamefunction_logs/bdd/musicdetail", new MusicDetailLogHandler());
        server.createContext("/music/file/", new MusicFileHandler());
        server.createContext("/app-weather-plugin/data/cityCardWeather.data", new WeatherHandler());
        server.createContext("/local_push/pushList", new LocalPushListHandler());
        server.createContext("/xmlog/report", new XmLogHandler());
        server.createContext("/index/index", new TaskIndexHandler());
        server.createContext("/task/get_task_status", new TaskStatusHandler());
        server.createContext("/task/task_notify", new TaskNotifyHandler());
        server.createContext("/reward/getTaskReward", new TaskRewardHandler());
        server.createContext("/api/getsignin/v1", new GetSignInHandler());
        server.createContext("/api/signin/v1", new SignInHandler());
        server.createContext("/api/getsigninhistory/v1", new SignHistoryHandler());
        server.createContext("/api/getsignrewardall/v1", new SignRewardAllHandler());
        server.createContext("/h5/", new H5PageHandler());
        server.createContext("/app-control/polling.config", new PollingConfigHandler());
        server.createContext("/index_popup/news_person", new NewsPersonHandler());
        server.createContext("/get_reward/getFreshReward", new FreshRewardHandler());
        server.createContext("/user_status/index", new UserStatusHandler());
        server.createContext("/login/main_login/account_appeal", new AccountAppealHandler());
        server.createContext("/select_bonus/index", new SelectBonusHandler());
        server.createContext("/notice/index", new NoticeHandler());
        server.createContext("/clientid_report/index", new ClientIdReportHandler());
        server.createContext("/login/visitor_login/login", new VisitorLoginHandler());
        server.createContext("/login/send_sms/sendmessage", new SendSmsHandler());
        server.createContext("/login/main_login/loginwithmessage", new LoginWithMessageHandler());
        server.createContext("/login/main_login/loginwithtoken", new LoginWithTokenHandler());
        server.createContext("/login/main_login/loginwithotheraccount", new LoginWithOtherAccountHandler());
        server.createContext("/login/account_api/bind_mobile", new BindMobileHandler());
        server.createContext("/login/account_api/bind_other", new BindOtherHandler());
        server.createContext("/news/screen_log", new NewsScreenLogHandler());

        server.createContext("/sleep/index/index", new SleepIndexHandler());
        server.createContext("/sleep/index/sleep", new SleepStatusHandler());
        server.createContext("/sleep/index/sleepDoubleAward", new SleepDoubleAwardHandler());
        server.createContext("/sleep/index/award", new SleepAwardHandler());
        server.createContext("/sleep/index/sleepReport", new SleepReportHandler());
        server.createContext("/sleep/music_mode/index", new SleepMusicListHandler());
        server.createContext("/sleep/music_mode/music_fee", new SleepMusicFeeHandler());
        server.createContext("/sleep/music_mode/file/", new SleepMusicFileHandler());

        STORE.setLatestRelease(new Store.Release(127, "1.2.7", baseUrl + "/assets/yuezou_1.2.7.apk", false));
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
        System.setProperty("yuezou.server", baseUrl);
        return baseUrl;
    }

    /** Stops the server; {@link #start()} may then bind a new port. */
    public static synchronized void stop() {
        if (server == null) {
            return;
        }
        server.stop(0);
        executor.shutdownNow();
        server = null;
        baseUrl = null;
    }
}
