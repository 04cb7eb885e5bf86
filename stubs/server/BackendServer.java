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

        server.createContext("/pubTool/getPos", new GetPosHandler());
        server.createContext("/appstatistics/socketstate", new SocketStateHandler());
        server.createContext("/appstatistics/event", new EventHandler());
        server.createContext("/apppubliclogs/push", new PushLogHandler());
        server.createContext("/androidupdate/android", new AndroidUpdateHandler());
        server.createContext("/assets/", assets);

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
