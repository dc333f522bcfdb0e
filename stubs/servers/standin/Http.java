// Shared request and answer helpers of the stand-in servers: query and form fields, JSON bodies, status answers.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Http {

    /** A request handler that may throw; see {@link #handler(Route)}. */
    interface Route {
        void handle(HttpExchange exchange) throws Exception;
    }

    /** A refusal with an HTTP status and the messages of the account API's error body. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final List<String> messages;

        Refusal(int status, String... messages) {
            super(String.join("; ", messages));
            this.status = status;
            this.messages = Arrays.asList(messages);
        }
    }

    private Http() {
    }

    /**
     * Wraps a route: a {@link Refusal} is answered with its status and {success:false, messages}, a
     * malformed request with 400 and any other failure with 500, in the same shape.
     */
    static HttpHandler handler(Route route) {
        return exchange -> {
            try {
                route.handle(exchange);
            } catch (Refusal refusal) {
                json(exchange, refusal.status, failure(refusal.messages));
            } catch (IllegalArgumentException e) {
                json(exchange, 400, failure(List.of("Malformed request: " + e.getMessage())));
            } catch (Exception e) {
                json(exchange, 500, failure(List.of("Internal error: " + e)));
            } finally {
                exchange.close();
            }
        };
    }

    /** The BaseResponse shape: {"success": true, "messages": [...]}. */
    static Map<String, Object> success(String... messages) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", true);
        body.put("messages", new ArrayList<>(Arrays.asList(messages)));
        return body;
    }

    static Map<String, Object> failure(List<String> messages) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", false);
        body.put("messages", new ArrayList<>(messages));
        return body;
    }

    static void requireMethod(HttpExchange exchange, String... methods) {
        if (!Arrays.asList(methods).contains(exchange.getRequestMethod())) {
            throw new Refusal(405, "Method " + exchange.getRequestMethod() + " is not allowed here.");
        }
    }

    /** The path below the context the handler is bound to, without leading or trailing slashes. */
    static String subPath(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        String context = exchange.getHttpContext().getPath();
        String rest = path.length() > context.length() ? path.substring(context.length()) : "";
        return rest.replaceAll("^/+|/+$", "");
    }

    static Map<String, String> query(HttpExchange exchange) {
        return decodeFields(exchange.getRequestURI().getRawQuery());
    }

    /** The fields of an application/x-www-form-urlencoded body. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        return decodeFields(body(exchange));
    }

    static Map<String, Object> jsonBody(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        if (body.isBlank()) {
            throw new IllegalArgumentException("A JSON body is required");
        }
        return Json.object(Json.parse(body));
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> decodeFields(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    static void json(HttpExchange exchange, int status, Object value) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
