// Stand-in for the identity SDK's hosts (configuration, geolocation, envelope), all on one port.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * GET or HEAD {configID}/ats_on_device_selmemex.json answers an approved placement enabled in
 * {@link #COUNTRY}, with no consent rule; GET / answers the geolocation {@link #COUNTRY}; GET
 * api/identity/v2/envelope answers one envelope (type 19) derived from the request's identifier
 * values ("iv"), see {@link #envelope(List)}. Other paths are not found.
 */
public final class IdentityServer implements StandInServers.Api {

    static final int PORT = 8770;

    private static final String COUNTRY = "CA";

    @Override
    public void register(HttpServer server) {
        server.createContext("/", Http.handler(this::answer));
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/ats_on_device_selmemex.json")) {
            Http.requireMethod(exchange, "GET", "HEAD");
            Http.json(exchange, 200, Map.of("isPlacementApproved", true, "atsEnabledCountries", List.of(COUNTRY)));
        } else if (path.equals("/")) {
            Http.requireMethod(exchange, "GET");
            Http.json(exchange, 200, Map.of("country", COUNTRY));
        } else if (path.equals("/api/identity/v2/envelope")) {
            Http.requireMethod(exchange, "GET");
            List<String> values = identifierValues(exchange.getRequestURI().getRawQuery());
            if (values.isEmpty()) {
                throw new IllegalArgumentException("no identifier value (iv)");
            }
            Http.json(exchange, 200, Map.of("envelopes",
                    List.of(Map.of("type", 19, "source", "standin", "value", envelope(values)))));
        } else {
            throw new Http.Refusal(404, "Nothing at " + path);
        }
    }

    /** The envelope for these identifier values: their SHA-256, Base64 (URL-safe, unpadded). */
    public static String envelope(List<String> values) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.join(",", values).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The "iv" parameters in order; the query repeats the name once per identifier. */
    private static List<String> identifierValues(String rawQuery) {
        List<String> values = new ArrayList<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            if (pair.startsWith("iv=")) {
                values.add(URLDecoder.decode(pair.substring(3), StandardCharsets.UTF_8));
            }
        }
        return values;
    }
}
