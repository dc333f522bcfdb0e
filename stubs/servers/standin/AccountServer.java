// Stand-in for the account (sign-in) web service of AccountClient: OAuth tokens, users and favourites sync, kept in memory.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The paths are those of AccountClient. Answers use the shapes of the app's response classes:
 * BaseResponse {success, messages} (also the error body ErrorResponse reads), TokenResponse,
 * AutoAuthTokenResponse {"auto-auth": token}, ValidationResponse {found, explanation},
 * PasswordValidationResponse {status, validationState, feedback} and SyncResponse
 * {last_change_ts, data}. The id_token is an unsigned JWT (alg "none") carrying the claims the app
 * reads: email, email_verified, username, given_name, family_name, is_first_login, exp.
 */
final class AccountServer implements StandInServers.Api {

    static final int PORT = 8766;
    /** Lifetime of access and id tokens, in seconds. */
    static final int TOKEN_LIFETIME = 3600;

    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9._-]{3,30}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private static final class Favorite {
        final String word;
        final int isT;
        String action;
        long ts;
        /** Server change stamp (milliseconds, increasing per user); last_change_ts is the latest. */
        long changed;

        Favorite(String word, int isT) {
            this.word = word;
            this.isT = isT;
        }
    }

    private static final class User {
        final String username;
        final String email;
        final String password;
        final boolean wotd;
        String givenName = "";
        String familyName = "";
        boolean firstLogin = true;
        boolean emailVerified;
        final Map<String, Favorite> favorites = new LinkedHashMap<>();
        long lastChange;

        User(String username, String email, String password, boolean wotd) {
            this.username = username;
            this.email = email;
            this.password = password;
            this.wotd = wotd;
        }
    }

    private final Map<String, User> usersByName = new HashMap<>();
    private final Map<String, User> accessTokens = new HashMap<>();
    private final Map<String, Long> accessExpiry = new HashMap<>();
    private final Map<String, User> refreshTokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(HttpServer server) {
        server.createContext("/oauth/token", Http.handler(this::token));
        server.createContext("/api/v1/users", Http.handler(this::users));
        server.createContext("/api/v1/favorites", Http.handler(this::favorites));
    }

    // ---- oauth/token

    private synchronized void token(HttpExchange exchange) throws IOException {
        Http.requireMethod(exchange, "POST");
        Map<String, String> form = Http.form(exchange);
        String grant = form.getOrDefault("grant_type", "");
        User user;
        if ("password".equals(grant)) {
            user = findUser(form.get("username"));
            if (user == null || !user.password.equals(form.get("password"))) {
                throw new Http.Refusal(400, "Wrong email or password.");
            }
        } else if ("refresh_token".equals(grant)) {
            // Removing the token makes each refresh token single-use: the answer carries a new
            // one, and a second use of the old one gets the 400.
            user = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
            if (user == null || !usersByName.containsValue(user)) {
                throw new Http.Refusal(400, "Your session has expired. Please sign in again.");
            }
        } else {
            throw new Http.Refusal(400, "Unsupported grant type: " + grant);
        }
        Http.json(exchange, 200, issueTokens(user, form.get("client_id")));
    }

    private Map<String, Object> issueTokens(User user, String clientId) {
        long now = System.currentTimeMillis() / 1000;
        String access = randomToken();
        String refresh = randomToken();
        accessTokens.put(access, user);
        accessExpiry.put(access, now + TOKEN_LIFETIME);
        refreshTokens.put(refresh, user);

        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", access);
        token.put("token_type", "Bearer");
        token.put("expires_in", TOKEN_LIFETIME);
        token.put("refresh_token", refresh);
        token.put("id_token", idToken(user, clientId, now));
        return token;
    }

    private String idToken(User user, String clientId, long now) {
        Map<String, Object> header = new LinkedHashMap<>();
        header.put("alg", "none");
        header.put("typ", "JWT");
        Map<String, Object> claims = new LinkedHashMap<>();
        claims.put("iss", StandInServers.url(PORT));
        claims.put("sub", user.username.toLowerCase(Locale.ROOT));
        claims.put("aud", clientId == null ? "" : clientId);
        claims.put("iat", now);
        claims.put("exp", now + TOKEN_LIFETIME);
        claims.put("email", user.email);
        claims.put("email_verified", user.emailVerified);
        claims.put("username", user.username);
        claims.put("given_name", user.givenName);
        claims.put("family_name", user.familyName);
        claims.put("is_first_login", user.firstLogin);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // Unsecured JWT: the signature part is empty.
        return b64.encodeToString(Json.write(header).getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(Json.write(claims).getBytes(StandardCharsets.UTF_8)) + ".";
    }

    private String randomToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    // ---- api/v1/users...

    private synchronized void users(HttpExchange exchange) throws IOException {
        String path = Http.subPath(exchange);
        switch (path) {
            case "":
                Http.requireMethod(exchange, "POST");
                createUser(exchange, Http.form(exchange));
                break;
            case "check-username":
                Http.requireMethod(exchange, "GET");
                checkUsername(exchange, Http.query(exchange).getOrDefault("username", ""));
                break;
            case "check-email":
                Http.requireMethod(exchange, "GET");
                checkEmail(exchange, Http.query(exchange).getOrDefault("email", ""));
                break;
            case "check-password":
                Http.requireMethod(exchange, "POST");
                Http.json(exchange, 200, passwordCheck(Http.form(exchange).getOrDefault("password", "")));
                break;
            case "reset-password":
                Http.requireMethod(exchange, "POST");
                resetPassword(exchange, Http.form(exchange).getOrDefault("email", ""));
                break;
            case "resend-confirmation":
                Http.requireMethod(exchange, "POST");
                resendConfirmation(exchange, Http.form(exchange).getOrDefault("email", ""));
                break;
            case "me/first-login": {
                Http.requireMethod(exchange, "POST");
                signedInUser(exchange).firstLogin = false;
                Http.json(exchange, 200, Http.success("First login complete."));
                break;
            }
            case "me/settings": {
                Http.requireMethod(exchange, "POST");
                User user = signedInUser(exchange);
                Map<String, String> form = Http.form(exchange);
                if (form.containsKey("family_name")) {
                    user.familyName = form.get("family_name").trim();
                }
                if (form.containsKey("given_name")) {
                    user.givenName = form.get("given_name").trim();
                }
                Http.json(exchange, 200, Http.success("Your settings were saved."));
                break;
            }
            case "me": {
                Http.requireMethod(exchange, "DELETE");
                User user = signedInUser(exchange);
                usersByName.remove(user.username.toLowerCase(Locale.ROOT));
                accessTokens.values().removeIf(u -> u == user);
                refreshTokens.values().removeIf(u -> u == user);
                Http.json(exchange, 200, Http.success("Your account was removed."));
                break;
            }
            default:
                throw new Http.Refusal(404, "Unknown account call: " + path);
        }
    }

    private void createUser(HttpExchange exchange, Map<String, String> form) throws IOException {
        String username = form.getOrDefault("username", "").trim();
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        List<String> errors = new ArrayList<>();
        String usernameError = usernameError(username);
        if (usernameError != null) {
            errors.add(usernameError);
        }
        String emailError = emailError(email);
        if (emailError != null) {
            errors.add(emailError);
        }
        if ("fail".equals(passwordCheck(password).get("validationState"))) {
            errors.add("The password is too weak: use at least 8 characters mixing letters, digits or symbols.");
        }
        if (!errors.isEmpty()) {
            Http.json(exchange, 422, Http.failure(errors));
            return;
        }
        User user = new User(username, email, password, Boolean.parseBoolean(form.get("wotd")));
        usersByName.put(username.toLowerCase(Locale.ROOT), user);
        // No mail is sent; only the message names the address.
        Map<String, Object> body = Http.success("Your account was created. We sent a confirmation email to " + email + ".");
        if (Boolean.parseBoolean(form.get("auto_auth"))) {
            body.put("auto-auth", issueTokens(user, form.get("client_id")));
        }
        Http.json(exchange, 201, body);
    }

    private void checkUsername(HttpExchange exchange, String username) throws IOException {
        if (!USERNAME.matcher(username).matches()) {
            throw new Http.Refusal(422, "The username must be 3 to 30 letters, digits, '.', '-' or '_'.");
        }
        boolean found = usersByName.containsKey(username.toLowerCase(Locale.ROOT));
        Http.json(exchange, 200, validation(found, found ? "This username is already taken." : null));
    }

    private void checkEmail(HttpExchange exchange, String email) throws IOException {
        if (!EMAIL.matcher(email).matches()) {
            throw new Http.Refusal(422, "Please enter a valid email address.");
        }
        boolean found = userByEmail(email) != null;
        Http.json(exchange, 200, validation(found, found ? "An account with this email already exists." : null));
    }

    private static Map<String, Object> validation(boolean found, String explanation) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("found", found);
        body.put("explanation", explanation);
        return body;
    }

    /** Strength check: fail under 8 characters or with one kind of character, strong from 10 characters and three kinds. */
    private static Map<String, Object> passwordCheck(String password) {
        int kinds = 0;
        for (String kind : new String[] {".*[a-z].*", ".*[A-Z].*", ".*[0-9].*", ".*[^A-Za-z0-9].*"}) {
            if (password.matches(kind)) {
                kinds++;
            }
        }
        List<Object> feedback = new ArrayList<>();
        if (password.length() < 8) {
            feedback.add(feedback("Too short", "Use at least 8 characters."));
        } else if (password.length() < 10) {
            feedback.add(feedback("Could be longer", "10 characters or more make a strong password."));
        }
        if (kinds < 3) {
            feedback.add(feedback("Mix it up", "Combine lower and upper case letters, digits and symbols."));
        }
        // Example: "abcdefgh" (8 characters, one kind) fails, "abcdefg1" (two kinds, under 10) is
        // a warning, "Abcdefgh1!" (10 characters, four kinds) is strong.
        String state = password.length() < 8 || kinds < 2 ? "fail"
                : password.length() >= 10 && kinds >= 3 ? "strong" : "warning";
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", "success");
        body.put("validationState", state);
        body.put("feedback", feedback);
        return body;
    }

    private static Map<String, Object> feedback(String header, String message) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("header", header);
        item.put("message", message);
        return item;
    }

    private void resetPassword(HttpExchange exchange, String email) throws IOException {
        if (!EMAIL.matcher(email).matches()) {
            throw new Http.Refusal(422, "Please enter a valid email address.");
        }
        if (userByEmail(email) == null) {
            throw new Http.Refusal(404, "No account uses this email address.");
        }
        Http.json(exchange, 200, Http.success("We sent instructions for resetting your password to " + email + "."));
    }

    private void resendConfirmation(HttpExchange exchange, String email) throws IOException {
        User user = userByEmail(email);
        if (user == null) {
            throw new Http.Refusal(404, "No account uses this email address.");
        }
        if (user.emailVerified) {
            throw new Http.Refusal(409, "This email address is already confirmed.");
        }
        Http.json(exchange, 200, Http.success("We sent a new confirmation email to " + email + "."));
    }

    private String usernameError(String username) {
        if (!USERNAME.matcher(username).matches()) {
            return "The username must be 3 to 30 letters, digits, '.', '-' or '_'.";
        }
        return usersByName.containsKey(username.toLowerCase(Locale.ROOT)) ? "This username is already taken." : null;
    }

    private String emailError(String email) {
        if (!EMAIL.matcher(email).matches()) {
            return "Please enter a valid email address.";
        }
        return userByEmail(email) != null ? "An account with this email already exists." : null;
    }

    /** By username or email, ignoring case. */
    private User findUser(String name) {
        if (name == null) {
            return null;
        }
        User user = usersByName.get(name.trim().toLowerCase(Locale.ROOT));
        return user != null ? user : userByEmail(name.trim());
    }

    private User userByEmail(String email) {
        for (User user : usersByName.values()) {
            if (user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** The user of the request's bearer access token; 401 without a valid one. */
    private User signedInUser(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
        User user = token == null ? null : accessTokens.get(token);
        if (user == null) {
            throw new Http.Refusal(401, "Please sign in.");
        }
        // Expiry is checked only when a token is presented; the expired token is dropped then,
        // while its refresh token still works.
        if (accessExpiry.get(token) < System.currentTimeMillis() / 1000) {
            accessTokens.remove(token);
            accessExpiry.remove(token);
            throw new Http.Refusal(401, "Your session has expired.");
        }
        return user;
    }

    // ---- api/v1/favorites/sync, sync-fresh

    private synchronized void favorites(HttpExchange exchange) throws IOException {
        String path = Http.subPath(exchange);
        if (!"sync".equals(path) && !"sync-fresh".equals(path)) {
            throw new Http.Refusal(404, "Unknown favorites call: " + path);
        }
        Http.requireMethod(exchange, "POST");
        User user = signedInUser(exchange);
        Map<String, Object> request = Http.jsonBody(exchange);
        Object actions = request.get("actions");
        List<Object> applied = actions == null ? List.of() : Json.array(actions);
        for (Object item : applied) {
            apply(user, Json.object(item));
        }

        List<Object> data = new ArrayList<>();
        if ("sync".equals(path)) {
            // The changes after the client's last sync point, its own included.
            long from = request.get("from_ts") instanceof Number ? ((Number) request.get("from_ts")).longValue() : 0;
            for (Favorite favorite : user.favorites.values()) {
                // Example: changes stamped 100 and 200 with from_ts 150 return only the second; a
                // missing from_ts counts as 0 and returns every entry, removals included.
                if (favorite.changed > from) {
                    data.add(action(favorite));
                }
            }
        } else {
            // A fresh sync gets the whole list: every word that is a favourite now.
            for (Favorite favorite : user.favorites.values()) {
                if ("add".equals(favorite.action)) {
                    data.add(action(favorite));
                }
            }
        }
        Map<String, Object> body = Http.success();
        body.put("last_change_ts", user.lastChange);
        body.put("data", data);
        Http.json(exchange, 200, body);
    }

    /** Applies one client action ("add" or "remove"); the later client time stamp wins. */
    private static void apply(User user, Map<String, Object> action) {
        String word = (String) action.get("word");
        String kind = (String) action.get("action");
        if (word == null || word.isEmpty() || !("add".equals(kind) || "remove".equals(kind))) {
            throw new IllegalArgumentException("an action needs a word and action add or remove: " + action);
        }
        int isT = action.get("is_t") instanceof Number && ((Number) action.get("is_t")).intValue() == 1 ? 1 : 0;
        long ts = action.get("ts") instanceof Number ? ((Number) action.get("ts")).longValue() : 0;
        // The same word with is_t 0 and 1 is two entries, for example "0:run" and "1:run".
        String key = isT + ":" + word;
        Favorite favorite = user.favorites.get(key);
        if (favorite == null) {
            favorite = new Favorite(word, isT);
            user.favorites.put(key, favorite);
        } else if (ts < favorite.ts) {
            return;
        }
        favorite.action = kind;
        favorite.ts = ts;
        // Wall clock, but at least one past the last stamp, so two changes in one millisecond
        // still differ: lastChange 5000 with clock 5000 gives 5001.
        user.lastChange = Math.max(System.currentTimeMillis(), user.lastChange + 1);
        favorite.changed = user.lastChange;
    }

    private static Map<String, Object> action(Favorite favorite) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("is_t", favorite.isT);
        item.put("word", favorite.word);
        item.put("ts", favorite.ts);
        item.put("action", favorite.action);
        return item;
    }
}
