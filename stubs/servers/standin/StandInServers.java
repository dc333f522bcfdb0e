// Starts and stops every stand-in server (the app's network APIs) on fixed local ports of 127.0.0.1.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Ports: 8765 Word of the Day ({@link WotdServer}, the app's R.string.WOTD_API_URL), 8766 the
 * account host ({@link AccountServer}; the app also reaches the receipt and promo-code API and the
 * files through this host, so they are served there too), 8767 receipts and promo codes alone
 * ({@link BillingServer}), 8768 media ({@link MediaServer}), 8769 files alone ({@link FileServer}),
 * 8770 the identity SDK's hosts ({@link IdentityServer}).
 * <p>
 * {@link #start()} also sets the system properties that point the app's hosts here (PROPERTIES)
 * unless they are set already; {@link #stop()} clears them again.
 */
public final class StandInServers {

    public static final String HOST = "127.0.0.1";
    public static final String ACCOUNT_API_URL_PROPERTY = "dictionary.account.api.url";

    /** The contexts one stand-in API adds to a server. */
    interface Api {
        void register(HttpServer server);
    }

    private static final List<HttpServer> servers = new ArrayList<>();
    private static ExecutorService executor;
    /** The settings that point the app's hosts at these servers, and the values they get. */
    private static final Map<String, String> PROPERTIES = Map.of(
            ACCOUNT_API_URL_PROPERTY, url(AccountServer.PORT),
            "legacy.wotd.feed.url", url(WotdServer.PORT) + "word/index.xml",
            "dictionary.media.url", url(MediaServer.PORT),
            "ats.api.origin", "http://" + HOST + ":" + IdentityServer.PORT);
    private static final List<String> propertiesSet = new ArrayList<>();

    private StandInServers() {
    }

    public static synchronized void start() {
        if (!servers.isEmpty()) {
            return;
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        });
        WotdServer wotd = new WotdServer();
        AccountServer account = new AccountServer();
        BillingServer billing = new BillingServer();
        MediaServer media = new MediaServer();
        FileServer files = new FileServer();
        IdentityServer identity = new IdentityServer();
        try {
            serve(WotdServer.PORT, wotd);
            serve(AccountServer.PORT, account, billing, files);
            serve(BillingServer.PORT, billing);
            serve(MediaServer.PORT, media);
            serve(FileServer.PORT, files);
            serve(IdentityServer.PORT, identity);
        } catch (RuntimeException e) {
            stop();
            throw e;
        }
        PROPERTIES.forEach((name, value) -> {
            if (System.getProperty(name) == null) {
                System.setProperty(name, value);
                propertiesSet.add(name);
            }
        });
    }

    public static synchronized void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        propertiesSet.forEach(System::clearProperty);
        propertiesSet.clear();
    }

    /** The base URL of a stand-in port, e.g. http://127.0.0.1:8766/. */
    public static String url(int port) {
        return "http://" + HOST + ":" + port + "/";
    }

    private static void serve(int port, Api... apis) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
            for (Api api : apis) {
                api.register(server);
            }
            server.setExecutor(executor);
            server.start();
            servers.add(server);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the stand-in server on port " + port, e);
        }
    }
}
