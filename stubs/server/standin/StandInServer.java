/*
 * Answers the app's remote calls with sample data: handle reads each request and passes it to
 * route, which tries path patterns in a fixed order and returns a status, a body (text or bytes)
 * and a content type for handle to write out. Dates in server.json and in the sample SQL are
 * stored as day offsets and turned into real dates against today each time they are read, so
 * current, upcoming and past entries stay that way. Only the instance that opens the port builds
 * the zipped databases and handles requests, while later instances reuse its received and votes
 * maps; ratings and issued Twitter tokens belong to the serving instance alone. Votes, ratings,
 * stats, survey completions and Twitter queries are appended to received as they arrive.
 */
package standin;

/*
 * Stand-in for the servers the app talks to (congress catalogue, congress databases, app version,
 * survey and social proxies, external survey list, Twitter, B2Match, chat, stand votes, stats,
 * ratings and private-congress keywords), none of which can be had here. One JDK HTTP server on
 * localhost port 80 answers every path the app requests, computed from the request and from the
 * data files in stubs/data. Congress databases are built at start from the schema that ships in
 * the app (src/main/assets/schema/congress.sql) plus the sample rows in stubs/data/db/<path>.sql;
 * images named in the data are served from stubs/data/img.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    public static final int PORT = 80;
    private static StandInServer running;

    private final Path root;
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, byte[]> databases = new HashMap<>();
    /** What clients sent, by kind ("vote", "stats", "rating", ...), for a run or a test to read. */
    public final Map<String, List<String>> received;
    private final Map<String, Map<String, List<Integer>>> ratings = new ConcurrentHashMap<>();
    private final Map<String, Integer> votes;
    private final List<String> issuedTokens = new CopyOnWriteArrayList<>();

    /**
     * Starts the server once per JVM, from the project folder (the one holding stubs/). Robolectric gives each
     * sandbox its own copy of this class: a later copy finds the server serving and shares its records through the
     * JVM's properties.
     */
    public static synchronized StandInServer start() throws Exception {
        if (running == null) {
            running = new StandInServer(Paths.get("").toAbsolutePath());
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on http://localhost:" + PORT);
    }

    @SuppressWarnings("unchecked")
    private StandInServer(Path root) throws Exception {
        this.root = root;
        this.data = new JsonParser().parse(relativeDates(read("stubs/data/server.json"))).getAsJsonObject();
        synchronized (System.getProperties()) {
            Object[] serving = (Object[]) System.getProperties().get("standin.server");
            if (serving != null) {
                received = (Map<String, List<String>>) serving[0];
                votes = (Map<String, Integer>) serving[1];
                server = null;
                return;
            }
            received = new ConcurrentHashMap<>();
            votes = new ConcurrentHashMap<>();
            buildDatabases();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
            server.createContext("/", this::handle);
            server.start();
            System.getProperties().put("standin.server", new Object[]{received, votes});
        }
    }

    private String read(String relative) throws IOException {
        return new String(Files.readAllBytes(root.resolve(relative)), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            Object[] answer = route(exchange.getRequestMethod(), path, params(query), body, exchange);
            int code = (Integer) answer[0];
            byte[] bytes = answer[1] instanceof byte[] ? (byte[]) answer[1] : String.valueOf(answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", (String) answer[2]);
            exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
            if (bytes.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static Object[] ok(String type, Object body) {
        return new Object[]{200, body, type};
    }

    private static Object[] json(Object body) {
        return ok("application/json; charset=utf-8", body);
    }

    private static Object[] notFound() {
        return new Object[]{404, "", "text/plain"};
    }

    private Object[] route(String method, String path, Map<String, String> query, byte[] body, HttpExchange exchange) throws Exception {
        Matcher m;
        if ((m = match("/availableCon2/resources/entities\\.tcongresses/(date|dates-asc)/(\\d+)/(\\d+)/(\\d+)/(\\d+)/?", path)) != null) {
            return json(catalogueByDate(m.group(1), Long.parseLong(m.group(2)), Long.parseLong(m.group(3)),
                    Integer.parseInt(m.group(4)), Integer.parseInt(m.group(5))));
        }
        if ((m = match("/availableCon2/resources/entities\\.tcongresses/pname/([^/]*)/(\\d+)/(\\d+)/?", path)) != null) {
            return json(catalogueByName(URLDecoder.decode(m.group(1), "UTF-8"), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3))));
        }
        if ((m = match("/availableCon2/resources/entities\\.tcongresses/ids/([0-9,]+)/?", path)) != null) {
            return json(catalogueByIds(m.group(1).split(",")));
        }
        if ((m = match("/availableCon2/resources/entities\\.tcongresses/keyword/([^/]+)/?", path)) != null) {
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("private")) {
                if (e.getAsJsonObject().get("keyword").getAsString().equals(URLDecoder.decode(m.group(1), "UTF-8"))) {
                    hits.add(withDates(e.getAsJsonObject()));
                }
            }
            return json(page(hits, 0, Integer.MAX_VALUE));
        }
        if ((m = match("/sqlites/([^/]+)/version", path)) != null) {
            JsonObject congress = congressByPath(m.group(1));
            return congress == null ? notFound() : ok("text/plain", congress.get("dbVersion").getAsString());
        }
        if ((m = match("/sqlites/([^/]+)/([^/]+)\\.compress", path)) != null) {
            JsonObject congress = congressByPath(m.group(1));
            if (congress == null || !congress.get("dbVersion").getAsString().equals(m.group(2))) {
                return notFound();
            }
            return ok("application/zip", databases.get(m.group(1)));
        }
        if (path.equals("/app_ver/and.html")) {
            return ok("text/html", data.get("appVersion").getAsString());
        }
        if ((m = match("/(SurveyProxy/resources/survey|SocialProxy/resources/social)/(\\d+)(/config|/(\\d+)(/done)?)?", path)) != null) {
            return proxy(m.group(1).startsWith("Survey") ? "surveys" : "socials", m.group(2), m.group(3), m.group(4), m.group(5) != null,
                    params(new String(body, StandardCharsets.UTF_8)).get("salt"));
        }
        if (path.equals("/survey-list/surveys")) {
            received.computeIfAbsent("survey-list", k -> new CopyOnWriteArrayList<>()).add(String.valueOf(query.get("congressId")));
            return json(byCongress("externalSurveys", query.get("congressId")));
        }
        if (path.equals("/oauth2/token")) {
            return twitterToken(method, exchange.getRequestHeaders().getFirst("Authorization"), new String(body, StandardCharsets.UTF_8));
        }
        if (path.equals("/1.1/statuses/user_timeline.json") || path.equals("/1.1/search/tweets.json")) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !issuedTokens.contains(auth.replaceFirst("^Bearer ", ""))) {
                return new Object[]{401, "{\"errors\":[{\"code\":89}]}", "application/json"};
            }
            return json(tweets(path.contains("search"), query));
        }
        if ((m = match("/b2match/meetings/([A-Za-z0-9]+)", path)) != null) {
            return json(meetings(m.group(1)));
        }
        if ((m = match("/chat/openchat/(\\d+)/([^/]+)/(\\d+)", path)) != null) {
            return ok("text/html", "<html><head><script>var room='" + m.group(1) + "/" + m.group(2) + "/" + m.group(3)
                    + "';function initChatroom(nick,uuid,x){document.title=nick+'@'+room;}function android22fix(){}</script></head>"
                    + "<body>Chat room " + m.group(3) + "</body></html>");
        }
        if ((m = match("/img/([A-Za-z0-9_-]+\\.png)", path)) != null) {
            Path image = root.resolve("stubs/data/img").resolve(m.group(1));
            return Files.isRegularFile(image) ? ok("image/png", Files.readAllBytes(image)) : notFound();
        }
        if (path.equals("/standvote/resources/vote")) {
            return vote(query.getOrDefault("vote", ""));
        }
        if ((m = match("/ratings/(\\d+)/stats", path)) != null) {
            return json(ratingStats(m.group(1)));
        }
        if ((m = match("/ratings/(\\d+)/([a-z]+)/(\\d+)", path)) != null && method.equals("POST")) {
            return rate(m.group(1), m.group(2) + "_" + m.group(3), params(new String(body, StandardCharsets.UTF_8)));
        }
        if ((m = match("/stats/([^/]+)", path)) != null && method.equals("POST")) {
            String key = m.group(1);
            String log = params(new String(body, StandardCharsets.UTF_8)).get("log");
            if (log == null) {
                return new Object[]{400, "no log", "text/plain"};
            }
            for (String line : log.split("\n")) {
                if (!line.isEmpty()) {
                    received.computeIfAbsent("stats", k -> new CopyOnWriteArrayList<>()).add(key + " " + line);
                }
            }
            return ok("text/plain", "ok");
        }
        return notFound();
    }

    // ---- ratings ----

    private Object[] rate(String congress, String item, Map<String, String> form) {
        int rating;
        try {
            rating = Integer.parseInt(form.get("rating"));
        } catch (RuntimeException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            return new Object[]{400, "{\"error\":\"rating\"}", "application/json"};
        }
        ratings.computeIfAbsent(congress, k -> new ConcurrentHashMap<>()).computeIfAbsent(item, k -> new CopyOnWriteArrayList<>()).add(rating);
        received.computeIfAbsent("rating", k -> new CopyOnWriteArrayList<>()).add(congress + " " + item + " " + rating + " " + form.getOrDefault("comment", ""));
        return json(stat(ratings.get(congress).get(item)).toString());
    }

    private String ratingStats(String congress) {
        JsonObject answer = new JsonObject();
        for (Map.Entry<String, List<Integer>> item : ratings.getOrDefault(congress, Collections.emptyMap()).entrySet()) {
            answer.add(item.getKey(), stat(item.getValue()));
        }
        return answer.toString();
    }

    private static JsonObject stat(List<Integer> values) {
        JsonObject stat = new JsonObject();
        stat.addProperty("nov", values.size());
        stat.addProperty("avg", values.stream().mapToInt(Integer::intValue).average().orElse(0));
        return stat;
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    // ---- catalogue ----

    private List<JsonObject> congresses() throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("congresses")) {
            list.add(withDates(e.getAsJsonObject()));
        }
        return list;
    }

    /** Dates are kept as day offsets from today, so that "now", "upcoming" and "past" stay true. */
    private static JsonObject withDates(JsonObject stored) {
        JsonObject c = stored.deepCopy();
        long today = startOfToday();
        long start = today + c.get("startDay").getAsLong() * 86400000L + 9 * 3600000L;
        long end = today + c.get("endDay").getAsLong() * 86400000L + 18 * 3600000L;
        c.remove("startDay");
        c.remove("endDay");
        c.remove("dbVersion");
        c.remove("keyword");
        c.addProperty("startDate", serverDate(start));
        c.addProperty("endDate", serverDate(end));
        c.addProperty("startMs", start);
        c.addProperty("endMs", end);
        return c;
    }

    static long startOfToday() {
        java.util.Calendar cal = java.util.Calendar.getInstance();
        cal.set(java.util.Calendar.HOUR_OF_DAY, 0);
        cal.set(java.util.Calendar.MINUTE, 0);
        cal.set(java.util.Calendar.SECOND, 0);
        cal.set(java.util.Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    private static String serverDate(long ms) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        return f.format(new java.util.Date(ms));
    }

    /** date: congresses running at some time in [from, to] (seconds), latest first; dates-asc: starting in it, soonest first. */
    private String catalogueByDate(String kind, long from, long to, int page, int size) throws Exception {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : congresses()) {
            long start = c.get("startMs").getAsLong() / 1000, end = c.get("endMs").getAsLong() / 1000;
            boolean in = kind.equals("date") ? start <= to && end >= from : start >= from && start <= to;
            if (in) {
                hits.add(c);
            }
        }
        Comparator<JsonObject> byStart = Comparator.comparingLong(c -> c.get("startMs").getAsLong());
        hits.sort(kind.equals("date") ? byStart.reversed() : byStart);
        return page(hits, page, size);
    }

    private String catalogueByName(String text, int page, int size) throws Exception {
        List<JsonObject> hits = new ArrayList<>();
        String needle = text.toLowerCase(Locale.ROOT);
        for (JsonObject c : congresses()) {
            if (c.get("name").getAsString().toLowerCase(Locale.ROOT).contains(needle)
                    || c.get("longname").getAsString().toLowerCase(Locale.ROOT).contains(needle)) {
                hits.add(c);
            }
        }
        return page(hits, page, size);
    }

    private String catalogueByIds(String[] ids) throws Exception {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject c : congresses()) {
            for (String id : ids) {
                if (c.get("id").getAsString().equals(id)) {
                    hits.add(c);
                }
            }
        }
        return page(hits, 0, Integer.MAX_VALUE);
    }

    private static String page(List<JsonObject> hits, int page, int size) {
        JsonArray array = new JsonArray();
        for (int i = (int) Math.min((long) page * size, hits.size()); i < hits.size() && array.size() < size; i++) {
            JsonObject c = hits.get(i).deepCopy();
            c.remove("startMs");
            c.remove("endMs");
            array.add(c);
        }
        JsonObject answer = new JsonObject();
        answer.add("tCongresses", array);
        return answer.toString();
    }

    private JsonObject congressByPath(String path) {
        for (JsonElement e : allCongresses()) {
            if (e.getAsJsonObject().get("path").getAsString().equals(path)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The catalogue's congresses and the private ones, reached by keyword only. */
    private JsonArray allCongresses() {
        JsonArray all = new JsonArray();
        all.addAll(data.getAsJsonArray("congresses"));
        all.addAll(data.getAsJsonArray("private"));
        return all;
    }

    // ---- congress databases ----

    private void buildDatabases() throws Exception {
        String schema = read("src/main/assets/schema/congress.sql");
        for (JsonElement e : allCongresses()) {
            String path = e.getAsJsonObject().get("path").getAsString();
            File rows = root.resolve("stubs/data/db/" + path + ".sql").toFile();
            if (!rows.exists()) {
                continue;
            }
            File file = File.createTempFile(path, ".db");
            file.delete();
            try (Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
                 Statement statement = connection.createStatement()) {
                connection.setAutoCommit(false);
                statement.executeUpdate(schema);
                statement.executeUpdate(relativeDates(read("stubs/data/db/" + path + ".sql")));
                connection.commit();
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                zip.putNextEntry(new ZipEntry(path));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
            databases.put(path, zipped.toByteArray());
            file.delete();
        }
    }

    /** Sample rows write their dates as {day+N HH:mm}, N days from today, so the agenda's "now" stays now. */
    static String relativeDates(String sql) {
        Matcher m = Pattern.compile("\\{day([+-]\\d+)( \\d\\d:\\d\\d)?\\}").matcher(sql);
        StringBuffer out = new StringBuffer();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        while (m.find()) {
            String date = day.format(new java.util.Date(startOfToday() + Long.parseLong(m.group(1)) * 86400000L + 3600000L));
            m.appendReplacement(out, date + (m.group(2) == null ? "" : m.group(2) + ":00"));
        }
        m.appendTail(out);
        return out.toString();
    }

    // ---- surveys and social meetings ----

    private Object[] proxy(String kind, String congress, String rest, String item, boolean done, String salt) throws Exception {
        JsonArray all = byCongress(kind, congress);
        if ("/config".equals(rest)) {
            JsonArray config = new JsonArray();
            for (JsonElement e : all) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.remove("title");
                config.add(c);
            }
            return json(config.toString());
        }
        if (rest == null) {
            StringBuilder list = new StringBuilder("<html><head><script>function hide(id){var e=document.getElementById('item'+id);if(e)e.style.display='none';}</script></head><body>");
            for (JsonElement e : all) {
                JsonObject s = e.getAsJsonObject();
                list.append("<p id='item").append(s.get("id").getAsInt()).append("'><a href='/").append(kind.equals("surveys") ? "SurveyProxy/resources/survey/" : "SocialProxy/resources/social/")
                        .append(congress).append('/').append(s.get("id").getAsInt()).append("'>").append(s.get("title").getAsString()).append("</a></p>");
            }
            return ok("text/html", list.append("</body></html>").toString());
        }
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("id").getAsString().equals(item)) {
                if (done) {
                    if (!validSalt(salt, congress)) {
                        return new Object[]{403, "invalid signature", "text/plain"};
                    }
                    received.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(congress + "/" + item);
                    return ok("text/html", "<html><body>Thank you</body></html>");
                }
                return ok("text/html", "<html><head><script>function setSalt(s){document.getElementById('salt').value=s;}</script></head><body><h1>"
                        + e.getAsJsonObject().get("title").getAsString() + "</h1><form method='post' action='" + item
                        + "/done'><input type='hidden' name='salt' id='salt'/><input type='submit'/></form></body></html>");
            }
        }
        return notFound();
    }

    /** The app's salt (SurveysActivity.calculateSignature): "n:" + hex SHA-256 of "n:<congress>". */
    private static boolean validSalt(String salt, String congress) throws Exception {
        if (salt == null || salt.indexOf(':') < 1) {
            return false;
        }
        String nonce = salt.substring(0, salt.indexOf(':'));
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest((nonce + ":" + congress).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return salt.equals(nonce + ":" + hex);
    }

    private JsonArray byCongress(String kind, String congress) {
        JsonArray answer = new JsonArray();
        JsonElement perCongress = data.getAsJsonObject(kind).get(String.valueOf(congress));
        return perCongress == null ? answer : perCongress.getAsJsonArray();
    }

    // ---- Twitter ----

    private Object[] twitterToken(String method, String authorization, String form) {
        JsonObject twitter = data.getAsJsonObject("twitter");
        String expected = "Basic " + Base64.getEncoder().encodeToString((twitter.get("consumerKey").getAsString() + ":"
                + twitter.get("consumerSecret").getAsString()).getBytes(StandardCharsets.UTF_8));
        if (!method.equals("POST") || !expected.equals(authorization) || !form.contains("grant_type=client_credentials")) {
            return new Object[]{403, "{\"errors\":[{\"code\":99,\"message\":\"Unable to verify your credentials\"}]}", "application/json"};
        }
        // Every successful call here issues a new token and all of them stay valid, whereas
        // Twitter returns the same bearer token for the same application credentials until that
        // token is invalidated.
        String token = "T" + Long.toHexString(System.nanoTime());
        issuedTokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("token_type", "bearer");
        answer.addProperty("access_token", token);
        return json(answer.toString());
    }

    private String tweets(boolean search, Map<String, String> query) {
        // Only since_id, q and screen_name are read; other parameters such as count are ignored,
        // so every stored tweet that matches is returned at once, whereas Twitter limits the
        // number of tweets in an answer by count.
        long since = query.containsKey("since_id") ? Long.parseLong(query.get("since_id")) : 0;
        String wanted = search ? query.getOrDefault("q", "").replaceFirst("^#", "") : query.getOrDefault("screen_name", "");
        received.computeIfAbsent("twitter", k -> new CopyOnWriteArrayList<>()).add((search ? "#" : "@") + wanted + " since " + since);
        JsonArray hits = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("twitter").getAsJsonArray("tweets")) {
            JsonObject t = e.getAsJsonObject();
            // A search for #ab here also returns a tweet whose full_text holds #abc, because this
            // is a case-insensitive substring test on full_text, whereas Twitter's search matches
            // the whole hashtag.
            boolean mine = search ? t.get("full_text").getAsString().toLowerCase(Locale.ROOT).contains("#" + wanted.toLowerCase(Locale.ROOT))
                    : t.getAsJsonObject("user").get("screen_name").getAsString().equalsIgnoreCase(wanted);
            if (mine && t.get("id").getAsLong() > since) {
                hits.add(t);
            }
        }
        if (!search) {
            return hits.toString();
        }
        JsonObject answer = new JsonObject();
        answer.add("statuses", hits);
        return answer.toString();
    }

    // ---- B2Match ----

    private String meetings(String userId) {
        JsonObject users = data.getAsJsonObject("b2match");
        JsonObject answer = new JsonObject();
        JsonObject groups = new JsonObject();
        if (users.has(userId)) {
            groups = users.getAsJsonObject(userId);
        }
        answer.add("session_groups", groups);
        return answer.toString();
    }

    // ---- stand votes ----

    /**
     * A vote is URL-safe Base64 of "<10-digit number><4-digit weighted checksum>,<congress>;<exhibition>;<stand>[;<b2match id>]".
     * A bad checksum is refused, and so is a number seen before.
     */
    private Object[] vote(String token) {
        String text;
        try {
            text = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return ok("text/plain", "invalid");
        }
        Matcher m = Pattern.compile("(\\d{10})(\\d{4}),(\\d+);(\\d+);(\\d+)(;[A-Za-z0-9]+)?").matcher(text);
        if (!m.matches() || !m.group(2).equals(checksum(Long.parseLong(m.group(1))))) {
            return ok("text/plain", "invalid");
        }
        List<String> seen = received.computeIfAbsent("vote", k -> new CopyOnWriteArrayList<>());
        if (seen.contains(m.group(1))) {
            return ok("text/plain", "used");
        }
        seen.add(m.group(1));
        votes.merge(m.group(3) + ";" + m.group(4) + ";" + m.group(5), 1, Integer::sum);
        return ok("text/plain", "ok");
    }

    /** Votes counted for a stand of an exhibition of a congress. */
    public int votes(int congress, int exhibition, int stand) {
        return votes.getOrDefault(congress + ";" + exhibition + ";" + stand, 0);
    }

    private static String checksum(long value) {
        int[] factors = {93, 7, 12, 9, 4, 2, 5, 3, 1, 8};
        long result = 0;
        for (int i = 0; i < 10; i++) {
            result += (value / (long) Math.pow(10, i)) % 10 * factors[9 - i];
        }
        return String.format("%04d", result);
    }

    // ---- helpers ----

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
