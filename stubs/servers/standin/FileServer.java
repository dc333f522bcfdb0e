// Stand-in for the files of the web service (FileClient.getAdUpdatePlist): the ad-refresh plist, built from the version table below.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * GET files/android/ad-update.plist answers an XML plist array with one dict per app version
 * range (min_version, max_version, auto_refresh_interval in seconds, auto_refresh_enabled), the
 * shape VersionPlistParser reads. Other files are not found.
 */
final class FileServer implements StandInServers.Api {

    static final int PORT = 8769;

    /** How ads refresh per app version range: min version, max version, interval (s), enabled. */
    private static final Object[][] AD_REFRESH = {
            {"1.0", "5.6.2", 30, true},
            {"5.6.3", "5.99", 45, true},
            {"6.0", "99.0", 60, false},
    };

    @Override
    public void register(HttpServer server) {
        server.createContext("/files", Http.handler(this::file));
    }

    private void file(HttpExchange exchange) throws IOException {
        Http.requireMethod(exchange, "GET", "HEAD");
        String path = Http.subPath(exchange);
        if (!"android/ad-update.plist".equals(path)) {
            throw new Http.Refusal(404, "No file at files/" + path);
        }
        Http.send(exchange, 200, "application/x-plist; charset=utf-8", adUpdatePlist().getBytes(StandardCharsets.UTF_8));
    }

    static String adUpdatePlist() {
        StringBuilder xml = new StringBuilder()
                .append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n")
                .append("<plist version=\"1.0\">\n<array>\n");
        for (Object[] range : AD_REFRESH) {
            xml.append("  <dict>\n")
                    .append("    <key>min_version</key><string>").append(range[0]).append("</string>\n")
                    .append("    <key>max_version</key><string>").append(range[1]).append("</string>\n")
                    .append("    <key>auto_refresh_interval</key><integer>").append(range[2]).append("</integer>\n")
                    .append("    <key>auto_refresh_enabled</key>").append((Boolean) range[3] ? "<true/>" : "<false/>").append("\n")
                    .append("  </dict>\n");
        }
        return xml.append("</array>\n</plist>\n").toString();
    }
}
