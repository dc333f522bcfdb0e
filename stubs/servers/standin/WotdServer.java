// Stand-in for the maker's Word of the Day server (WotdApi.getWOTDs): the words of the asked days, from the entries in wotd.json.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * GET api/v1/wotd/{year}/{month}/{day}?count=N answers {"data": [...]}: up to N words, newest
 * first, for the given day and the days before it. The data file's entries are laid onto the
 * calendar so that its newest entry is today's word, the one before it yesterday's and so on;
 * days before the file's span reuse its entries in the same order, days after today have no word.
 */
final class WotdServer implements StandInServers.Api {

    static final int PORT = 8765;
    /** Where the data file lives in the project when it is not on the class path. */
    static final String DATA_FILE = "stubs/servers/standin/wotd.json";
    private static final int MAX_COUNT = 100;

    /** The file's entries, newest first. */
    private final List<Map<String, Object>> entries;

    WotdServer() {
        entries = load();
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/api/v1/wotd", Http.handler(this::words));
        server.createContext("/word/index.xml", Http.handler(this::feed));
    }

    /** The older generation's feed: an RSS 2.0 channel of the last week's words, newest first. */
    private void feed(HttpExchange exchange) throws IOException {
        Http.requireMethod(exchange, "GET", "HEAD");
        LocalDate today = LocalDate.now();
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>Word of the Day</title>\n");
        for (int i = 0; i < 7; i++) {
            Map<String, Object> word = wordOf(today.minusDays(i), today);
            rss.append("<item><title>").append(escape((String) word.get("headword")))
                    .append("</title><description>").append(escape("<p>" + word.get("definition") + "</p>"))
                    .append("</description><pubDate>").append(word.get("date")).append("</pubDate></item>\n");
        }
        Http.send(exchange, 200, "application/rss+xml; charset=utf-8", rss.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private void words(HttpExchange exchange) throws IOException {
        Http.requireMethod(exchange, "GET", "HEAD");
        String[] parts = Http.subPath(exchange).split("/");
        if (parts.length != 3) {
            throw new Http.Refusal(404, "Ask for api/v1/wotd/{year}/{month}/{day}.");
        }
        LocalDate end;
        try {
            end = LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        } catch (NumberFormatException | DateTimeException e) {
            throw new Http.Refusal(400, "Not a date: " + String.join("/", parts));
        }
        String countField = Http.query(exchange).getOrDefault("count", "1");
        int count;
        try {
            count = Integer.parseInt(countField);
        } catch (NumberFormatException e) {
            throw new Http.Refusal(400, "count must be a number: " + countField);
        }
        if (count < 1 || count > MAX_COUNT) {
            throw new Http.Refusal(400, "count must be between 1 and " + MAX_COUNT + ".");
        }

        LocalDate today = LocalDate.now();
        List<Map<String, Object>> data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            LocalDate day = end.minusDays(i);
            if (!day.isAfter(today)) {
                data.add(wordOf(day, today));
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", data);
        Http.json(exchange, 200, body);
    }

    /** The entry laid onto the given day (not after today), dated that day. */
    private Map<String, Object> wordOf(LocalDate day, LocalDate today) {
        int daysBack = (int) ChronoUnit.DAYS.between(day, today);
        Map<String, Object> word = new LinkedHashMap<>(entries.get(daysBack % entries.size()));
        word.put("date", day.toString());
        return word;
    }

    private static List<Map<String, Object>> load() {
        String text;
        try (InputStream in = WotdServer.class.getResourceAsStream("wotd.json")) {
            text = in != null
                    ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(dataFile());
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the Word of the Day data file " + DATA_FILE, e);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object item : Json.array(Json.parse(text))) {
            Map<String, Object> entry = Json.object(item);
            LocalDate.parse((String) entry.get("date"));
            for (String field : new String[] {"headword", "pronunciation", "part_of_speech", "short_definition", "definition"}) {
                if (!(entry.get(field) instanceof String)) {
                    throw new IllegalStateException("wotd.json: an entry has no " + field + ": " + entry.get("headword"));
                }
            }
            list.add(entry);
        }
        if (list.isEmpty()) {
            throw new IllegalStateException("wotd.json holds no entries");
        }
        list.sort(Comparator.comparing((Map<String, Object> entry) -> (String) entry.get("date")).reversed());
        return list;
    }

    /**
     * The system property standin.wotd.file, else {@link #DATA_FILE} under the working directory,
     * the class output directory or one of their parents (the project root).
     */
    private static Path dataFile() {
        String property = System.getProperty("standin.wotd.file");
        if (property != null) {
            return Path.of(property);
        }
        List<Path> starts = new ArrayList<>(List.of(Path.of("").toAbsolutePath()));
        try {
            starts.add(Path.of(WotdServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException e) {
            // no class location to search from
        }
        for (Path start : starts) {
            for (Path dir = start; dir != null; dir = dir.getParent()) {
                if (Files.isRegularFile(dir.resolve(DATA_FILE))) {
                    return dir.resolve(DATA_FILE);
                }
            }
        }
        return Path.of(DATA_FILE);
    }
}
