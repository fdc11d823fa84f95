/*
 * STAND-IN for the kiosk backend, which cannot be had here. A small HTTP server on 127.0.0.1 that
 * answers exactly the calls the app makes through KioskAPI, SearchAPI, EntitlementAPI and
 * SubscriptionAPI, plus the files of the issues' content packages. Every answer is computed from
 * the request and the plain files of the data directory (see data/kiosk.txt for their form), which
 * are read again on every request. Logins are kept in memory only.
 *
 * Start (JDK only, no dependencies): java stubs/kiosk-backend/KioskBackend.java [port] [data dir]
 * (defaults: 8089, stubs/kiosk-backend/data), or stubs/kiosk-backend/start.sh.
 *
 *   GET  /kiosk.xml[?tags=a,b]            the catalog in the XML form of KioskDto; with tags, issues
 *                                         sharing none of them get filteredByTags=true; paid issues are
 *                                         locked unless the token's user holds a running
 *                                         subscription of their publication, whose "expires"
 *                                         property it then carries; the first promo record
 *                                         is the kiosk's promo
 *   GET  /search.xml?q=phrase[&issue=id]  pages whose text contains the phrase (any case), in the
 *                                         XML form of SearchResults; 400 without q
 *   POST /entitlement/login (form login, password)   <login token name roles/>; 401 when wrong
 *   GET|POST /entitlement/login.html[?success_url=u]  the login page the app's WebView loads; a
 *                                         right login is sent on (302) to the app's action URL
 *                                         purple://kiosk/entitlement/login?login_name&token&roles&success_url
 *   POST /entitlement/logout              drops the token; 204, or 401 for an unknown token
 *   GET  /subscriptions.xml               the token's user's subscriptions (SubscriptionsDto); 401
 *   GET|HEAD /content/(issue id)/(file)   a package file or cover; Range "bytes=a-b" gives 206
 *                                         (an issue with a folder content/(issue id)-preview/ has
 *                                         a preview of those files)
 *
 * The token travels as "Authorization: Bearer (token)", as the app's entitlement interceptor adds it.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves each request from one instance, whose handle method routes by path and HTTP method to a
 * helper. A RuntimeException or a date ParseException becomes a 500 carrying the exception text,
 * and the exchange is closed in every case. The sessions map is the only state kept between
 * requests. It gains an entry through login and the login page, loses one through logout, and is
 * read by the kiosk and subscriptions answers.
 */
public class KioskBackend {

    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ssZ";

    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final File dataDir;

    /** token -> login name */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();

    KioskBackend(final File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(final String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        final File dataDir = new File(args.length > 1 ? args[1] : "stubs/kiosk-backend/data");
        if (!new File(dataDir, "kiosk.txt").isFile()) {
            throw new IOException("No kiosk.txt in " + dataDir.getAbsolutePath());
        }
        final KioskBackend backend = new KioskBackend(dataDir);
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("Kiosk backend stand-in on http://127.0.0.1:" + port + "/ with data " + dataDir.getAbsolutePath());
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try {
            final String path = exchange.getRequestURI().getPath();
            final String method = exchange.getRequestMethod();
            final Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            if (path.equals("/kiosk.xml") && method.equals("GET")) {
                sendXml(exchange, 200, kiosk(exchange, query));
            } else if (path.equals("/search.xml") && method.equals("GET")) {
                search(exchange, query);
            } else if (path.equals("/entitlement/login") && method.equals("POST")) {
                login(exchange);
            } else if (path.equals("/entitlement/login.html") && (method.equals("GET") || method.equals("POST"))) {
                loginPage(exchange, query);
            } else if (path.equals("/entitlement/logout") && method.equals("POST")) {
                final String token = token(exchange);
                final boolean known = token != null && sessions.remove(token) != null;
                send(exchange, known ? 204 : 401, null, null);
            } else if (path.equals("/subscriptions.xml") && method.equals("GET")) {
                subscriptions(exchange);
            } else if (path.startsWith("/content/") && (method.equals("GET") || method.equals("HEAD"))) {
                content(exchange, path.substring("/content/".length()));
            } else {
                send(exchange, 404, null, null);
            }
        } catch (RuntimeException | ParseException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    // ---- kiosk

    private String kiosk(final HttpExchange exchange, final Map<String, String> query) throws IOException, ParseException {
        final String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/content/";
        final List<String[]> records = records("kiosk.txt");
        final Map<String, Long> expiries = runningSubscriptions(userOf(token(exchange)));
        final Set<String> tags = query.containsKey("tags") ? split(query.get("tags")) : null;
        final StringBuilder xml = new StringBuilder("<kiosk>\n");
        for (final String[] promo : records) {
            if (promo[0].equals("promo")) {
                final String cover = new File(dataDir, "content/" + promo[1] + "/cover.png").isFile()
                        ? base + promo[1] + "/cover.png" : null;
                xml.append(" <promo").append(attrs("id", promo[1], "name", field(promo, 2), "displayName", field(promo, 3),
                        "description", field(promo, 4), "thumbnailUrl", cover)).append("/>\n");
                break;
            }
        }
        for (final String[] pub : records) {
            if (!pub[0].equals("publication")) {
                continue;
            }
            final String pubId = pub[1];
            String currentIssue = null;
            long newest = Long.MIN_VALUE;
            boolean entitled = false;
            final StringBuilder children = new StringBuilder();
            for (final String[] sub : records) {
                if (sub[0].equals("subscription") && sub[2].equals(pubId)) {
                    children.append("  <subscription").append(attrs("id", sub[1], "productId", field(sub, 3),
                            "period", field(sub, 4), "displayName", field(sub, 5))).append(">\n");
                    final Long expires = expiries.get(sub[1]);
                    if (expires != null) {
                        entitled = true;
                        children.append("   <property").append(attrs("name", "expires", "value", expires.toString())).append("/>\n");
                    }
                    children.append("  </subscription>\n");
                }
            }
            for (final String[] issue : records) {
                if (!issue[0].equals("issue") || !issue[2].equals(pubId)) {
                    continue;
                }
                final String id = issue[1];
                final long date = parseDate(field(issue, 5));
                if (date > newest) {
                    newest = date;
                    currentIssue = id;
                }
                final boolean paid = Boolean.parseBoolean(field(issue, 6));
                final File dir = new File(dataDir, "content/" + id);
                final StringBuilder bundles = new StringBuilder();
                final long length = bundles(base, id, "   ", bundles);
                final File cover = new File(dir, "cover.png");
                final String coverUrl = cover.isFile() ? base + id + "/cover.png" : null;
                final String filtered = tags == null ? null
                        : String.valueOf(disjoint(tags, split(field(issue, 8))));
                children.append("  <issue").append(attrs("id", id, "name", field(issue, 3),
                        "displayName", field(issue, 4), "publicationDate", field(issue, 5),
                        "paid", String.valueOf(paid), "productId", field(issue, 7),
                        "locked", String.valueOf(paid && !entitled), "filteredByTags", filtered,
                        "thumbnailUrl", coverUrl, "length", String.valueOf(length),
                        "pages", String.valueOf(pages(id).size()))).append(">\n");
                if (coverUrl != null) {
                    children.append("   <thumbnail").append(attrs("kind", "cover", "url", coverUrl)).append("/>\n");
                }
                children.append(bundles);
                final String previewId = id + "-preview";
                if (new File(dataDir, "content/" + previewId).isDirectory()) {
                    final StringBuilder previewBundles = new StringBuilder();
                    final long previewLength = bundles(base, previewId, "    ", previewBundles);
                    children.append("   <preview").append(attrs("id", previewId, "name", field(issue, 3) + "-preview",
                            "displayName", field(issue, 4), "length", String.valueOf(previewLength))).append(">\n")
                            .append(previewBundles).append("   </preview>\n");
                }
                children.append("  </issue>\n");
            }
            xml.append(" <publication").append(attrs("id", pubId, "name", field(pub, 2), "displayName", field(pub, 3),
                    "description", field(pub, 4), "sortIndex", field(pub, 5), "currentIssue", currentIssue)).append(">\n");
            xml.append(children).append(" </publication>\n");
        }
        return xml.append("</kiosk>\n").toString();
    }

    // ---- search

    private void search(final HttpExchange exchange, final Map<String, String> query) throws IOException {
        final String phrase = query.get("q");
        if (phrase == null || phrase.trim().isEmpty()) {
            send(exchange, 400, null, null);
            return;
        }
        final String needle = phrase.trim().toLowerCase(Locale.ROOT);
        final String onlyIssue = query.get("issue");
        final StringBuilder xml = new StringBuilder("<results>\n");
        for (final String[] issue : records("kiosk.txt")) {
            if (!issue[0].equals("issue") || (onlyIssue != null && !onlyIssue.equals(issue[1]))) {
                continue;
            }
            final StringBuilder hits = new StringBuilder();
            for (final String[] page : pages(issue[1])) {
                final String text = field(page, 3) == null ? "" : page[3];
                final int at = text.toLowerCase(Locale.ROOT).indexOf(needle);
                if (at < 0) {
                    continue;
                }
                final int from = Math.max(0, at - 30);
                final int to = Math.min(text.length(), at + needle.length() + 30);
                final String excerpt = (from > 0 ? "..." : "") + text.substring(from, to) + (to < text.length() ? "..." : "");
                hits.append("  <page").append(attrs("number", page[0], "label", field(page, 1), "title", field(page, 2)))
                        .append("><excerpt>").append(escape(excerpt)).append("</excerpt></page>\n");
            }
            if (hits.length() > 0) {
                xml.append(" <issue").append(attrs("id", issue[1])).append(">\n").append(hits).append(" </issue>\n");
            }
        }
        sendXml(exchange, 200, xml.append("</results>\n").toString());
    }

    /**
     * Appends a bundle line for each package file in content/(id)/ (the cover is not one); returns
     * their total length.
     */
    private long bundles(final String base, final String id, final String indent, final StringBuilder out) {
        final File dir = new File(dataDir, "content/" + id);
        final File[] files = dir.isDirectory() ? dir.listFiles() : new File[0];
        Arrays.sort(files);
        long length = 0;
        for (final File file : files) {
            if (file.isFile() && !file.getName().equals("cover.png")) {
                length += file.length();
                out.append(indent).append("<bundle").append(attrs("url", base + id + "/" + file.getName(),
                        "length", String.valueOf(file.length()))).append("/>\n");
            }
        }
        return length;
    }

    private List<String[]> pages(final String issueId) throws IOException {
        final File file = new File(dataDir, "content/" + issueId + "/pages.txt");
        return file.isFile() ? records(file) : new ArrayList<>();
    }

    // ---- entitlement and subscriptions

    private void login(final HttpExchange exchange) throws IOException {
        final String[] user = checkLogin(exchange);
        if (user == null) {
            send(exchange, 401, null, null);
            return;
        }
        sendXml(exchange, 200, "<login" + attrs("token", newToken(user[0]), "name", user[0], "roles", field(user, 2)) + "/>\n");
    }

    /**
     * The page the app's login WebView loads. A right login goes on to the app's action URL
     * purple://kiosk/entitlement/login with login_name, token, roles and success_url.
     */
    private void loginPage(final HttpExchange exchange, final Map<String, String> query) throws IOException {
        String message = "";
        String successUrl = query.getOrDefault("success_url", "");
        if (exchange.getRequestMethod().equals("POST")) {
            final Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            successUrl = form.getOrDefault("success_url", "");
            final String[] user = checkLogin(form);
            if (user != null) {
                exchange.getResponseHeaders().set("Location", "purple://kiosk/entitlement/login?login_name=" + encode(user[0])
                        + "&token=" + newToken(user[0]) + "&roles=" + encode(field(user, 2) == null ? "" : user[2])
                        + "&success_url=" + encode(successUrl));
                send(exchange, 302, null, null);
                return;
            }
            message = "<p>Wrong login name or password.</p>";
        }
        final String html = "<!DOCTYPE html><html><body><form method=\"post\" action=\"/entitlement/login.html\">" + message
                + "<input name=\"login\" placeholder=\"Login name\"><input name=\"password\" type=\"password\" placeholder=\"Password\">"
                + "<input type=\"hidden\" name=\"success_url\" value=\"" + escape(successUrl) + "\"><button>Log in</button></form></body></html>";
        send(exchange, message.isEmpty() ? 200 : 401, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private String[] checkLogin(final HttpExchange exchange) throws IOException {
        return checkLogin(parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
    }

    /** The users.txt record of the form's login and password; null when they do not match. */
    private String[] checkLogin(final Map<String, String> form) throws IOException {
        for (final String[] user : records("users.txt")) {
            if (user[0].equals(form.get("login")) && user.length > 1 && user[1].equals(form.get("password"))) {
                return user;
            }
        }
        return null;
    }

    private String newToken(final String login) {
        final byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        final StringBuilder token = new StringBuilder();
        for (final byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        sessions.put(token.toString(), login);
        return token.toString();
    }

    private void subscriptions(final HttpExchange exchange) throws IOException, ParseException {
        final String login = userOf(token(exchange));
        if (login == null) {
            send(exchange, 401, null, null);
            return;
        }
        final StringBuilder xml = new StringBuilder("<subscriptions>\n");
        for (final String[] held : records("user-subscriptions.txt")) {
            if (!held[0].equals(login)) {
                continue;
            }
            for (final String[] sub : records("kiosk.txt")) {
                if (sub[0].equals("subscription") && sub[1].equals(held[1])) {
                    xml.append(" <subscription").append(attrs("id", sub[1], "productId", field(sub, 3),
                            "publication", sub[2], "expires", String.valueOf(parseDate(held[2])))).append("/>\n");
                }
            }
        }
        sendXml(exchange, 200, xml.append("</subscriptions>\n").toString());
    }

    /** subscription id -> expiry (epoch ms) of the user's subscriptions that have not ended. */
    private Map<String, Long> runningSubscriptions(final String login) throws IOException, ParseException {
        final Map<String, Long> running = new HashMap<>();
        if (login != null) {
            for (final String[] held : records("user-subscriptions.txt")) {
                final long expires = parseDate(held[2]);
                if (held[0].equals(login) && expires > System.currentTimeMillis()) {
                    running.put(held[1], expires);
                }
            }
        }
        return running;
    }

    private static String token(final HttpExchange exchange) {
        final String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()).trim() : null;
    }

    private String userOf(final String token) {
        return token == null ? null : sessions.get(token);
    }

    // ---- content package files

    private void content(final HttpExchange exchange, final String relative) throws IOException {
        final File root = new File(dataDir, "content").getCanonicalFile();
        final File file = new File(root, URLDecoder.decode(relative, StandardCharsets.UTF_8)).getCanonicalFile();
        if (!file.isFile() || !file.toPath().startsWith(root.toPath())) {
            send(exchange, 404, null, null);
            return;
        }
        final long size = file.length();
        long start = 0;
        long end = size - 1;
        int status = 200;
        final String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null) {
            final Matcher matcher = RANGE.matcher(range.trim());
            if (matcher.matches()) {
                start = Long.parseLong(matcher.group(1));
                if (!matcher.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(matcher.group(2)));
                }
                if (start >= size || start > end) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                    send(exchange, 416, null, null);
                    return;
                }
                status = 206;
                exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
            }
        }
        final byte[] body = new byte[(int) (end - start + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(body);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        final String type = file.getName().endsWith(".png") ? "image/png"
                : file.getName().endsWith(".txt") ? "text/plain; charset=utf-8" : "application/octet-stream";
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        send(exchange, status, type, body);
    }

    // ---- data files, XML and HTTP

    private List<String[]> records(final String name) throws IOException {
        return records(new File(dataDir, name));
    }

    /** The lines of a data file split at "|", without blank lines and "#" comments. */
    private static List<String[]> records(final File file) throws IOException {
        final List<String[]> records = new ArrayList<>();
        for (final String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
        return records;
    }

    private static String field(final String[] record, final int index) {
        return index < record.length && !record[index].isEmpty() ? record[index] : null;
    }

    private static Set<String> split(final String list) {
        final Set<String> items = new HashSet<>();
        if (list != null) {
            for (final String item : list.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    private static boolean disjoint(final Set<String> a, final Set<String> b) {
        for (final String item : a) {
            if (b.contains(item)) {
                return false;
            }
        }
        return true;
    }

    private static long parseDate(final String date) throws ParseException {
        return date == null ? Long.MIN_VALUE : new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date).getTime();
    }

    private static Map<String, String> parseForm(final String raw) {
        final Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (final String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }

    /** Name/value pairs as XML attributes; pairs with a null value are left out. */
    private static String attrs(final String... pairs) {
        final StringBuilder out = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                out.append(' ').append(pairs[i]).append("=\"").append(escape(pairs[i + 1])).append('"');
            }
        }
        return out.toString();
    }

    private static String encode(final String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String escape(final String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendXml(final HttpExchange exchange, final int status, final String xml) throws IOException {
        send(exchange, status, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(final HttpExchange exchange, final int status, final String type, final byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
