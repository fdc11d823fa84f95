/*
 * STAND-IN for the Manager backend, which cannot be had here. A small HTTP server on 127.0.0.1
 * that answers the calls of ManagerBackendAPI and ManagerPreviewKioskAPI that the Manager Connect
 * screens make, in XML. Every answer is computed from the request and the plain file
 * data/manager.txt (its form is described there) and the files under data/content/, which are read
 * again on every request. Sessions are kept in memory only.
 *
 * Start (JDK only, no dependencies): java stubs/manager-backend/ManagerBackend.java [port] [data dir]
 * (defaults: 8090, stubs/manager-backend/data), or stubs/manager-backend/start.sh.
 *
 *   POST /auth/login (form email, password, permanent)   <session id/>; 401 when wrong
 *   GET  /account/list?sessionID                          <accounts><account id name/>...</accounts>
 *   GET  /account/publications?sessionID&id               <publications><publication id name/>...
 *   GET  /publication/listissues?sessionID&publicationId  <issues><issue id name/>...</issues>
 *   GET  /issue/listversions?sessionID&issueId            <versions><version id version date
 *                                                         publishedRelease publishedReview/>...
 *   GET  /version/kiosk.xml?sessionID&versionId           the version as a one-issue kiosk (XML
 *                                                         form of KioskDto), files under /content/
 *   GET  /content/(version id)/(file)                     a file of a version
 *
 * An unknown or missing sessionID gives 401; an account, publication, issue or version the
 * session's user may not see gives 404. The collaboration calls are not served (404).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ManagerBackend {

    private final File dataDir;

    /** session id -> e-mail of the user */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private final SecureRandom random = new SecureRandom();

    ManagerBackend(final File dataDir) {
        this.dataDir = dataDir;
    }

    public static void main(final String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        final File dataDir = new File(args.length > 1 ? args[1] : "stubs/manager-backend/data");
        if (!new File(dataDir, "manager.txt").isFile()) {
            throw new IOException("No manager.txt in " + dataDir.getAbsolutePath());
        }
        final ManagerBackend backend = new ManagerBackend(dataDir);
        final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", backend::handle);
        server.start();
        System.out.println("Manager backend stand-in on http://127.0.0.1:" + port + "/ with data " + dataDir.getAbsolutePath());
    }

    private void handle(final HttpExchange exchange) throws IOException {
        try {
            final String path = exchange.getRequestURI().getPath();
            final String method = exchange.getRequestMethod();
            final Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            if (path.equals("/auth/login") && method.equals("POST")) {
                login(exchange);
                return;
            }
            if (path.startsWith("/content/") && method.equals("GET")) {
                content(exchange, path.substring("/content/".length()));
                return;
            }
            final String user = sessions.get(String.valueOf(query.get("sessionID")));
            if (user == null) {
                send(exchange, 401, null, null);
                return;
            }
            final List<String[]> data = records();
            final String xml;
            if (path.equals("/account/list")) {
                xml = list("accounts", "account", select(data, "account", 1, null, visibleAccounts(data, user)), 1, 2);
            } else if (path.equals("/account/publications") && visibleAccounts(data, user).contains(query.get("id"))) {
                xml = list("publications", "publication", select(data, "publication", 1, query.get("id"), null), 2, 3);
            } else if (path.equals("/publication/listissues") && visiblePublication(data, user, query.get("publicationId"))) {
                xml = list("issues", "issue", select(data, "issue", 1, query.get("publicationId"), null), 2, 3);
            } else if (path.equals("/issue/listversions") && visibleIssue(data, user, query.get("issueId"))) {
                final StringBuilder versions = new StringBuilder("<versions>\n");
                for (final String[] version : select(data, "version", 1, query.get("issueId"), null)) {
                    versions.append(" <version").append(attrs("id", version[2], "version", version[3], "date", version[4],
                            "publishedRelease", version[5], "publishedReview", version[6])).append("/>\n");
                }
                xml = versions.append("</versions>\n").toString();
            } else if (path.equals("/version/kiosk.xml")) {
                xml = versionKiosk(exchange, data, user, query.get("versionId"));
            } else {
                xml = null;
            }
            if (xml == null) {
                send(exchange, 404, null, null);
            } else {
                send(exchange, 200, "application/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void login(final HttpExchange exchange) throws IOException {
        final Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        for (final String[] user : select(records(), "user", 1, form.get("email"), null)) {
            if (user[2].equals(form.get("password"))) {
                final String id = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                sessions.put(id, user[1]);
                send(exchange, 200, "application/xml; charset=utf-8",
                        ("<session" + attrs("id", id) + "/>\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        send(exchange, 401, null, null);
    }

    /**
     * The version's issue as the only issue of its publication; its files are those in
     * content/(version id)/.
     */
    private String versionKiosk(final HttpExchange exchange, final List<String[]> data, final String user, final String versionId) {
        for (final String[] version : select(data, "version", 2, versionId, null)) {
            if (!visibleIssue(data, user, version[1])) {
                return null;
            }
            final String[] issue = select(data, "issue", 2, version[1], null).get(0);
            final String[] publication = select(data, "publication", 2, issue[1], null).get(0);
            final String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/content/" + versionId + "/";
            final File[] files = new File(dataDir, "content/" + versionId).listFiles();
            final StringBuilder bundles = new StringBuilder();
            if (files != null) {
                Arrays.sort(files);
                for (final File file : files) {
                    bundles.append("   <bundle").append(attrs("url", base + file.getName(), "length", String.valueOf(file.length()))).append("/>\n");
                }
            }
            return "<kiosk>\n <publication" + attrs("id", publication[2], "name", publication[3]) + ">\n"
                    + "  <issue" + attrs("id", issue[2], "name", issue[3], "version", version[3]) + ">\n"
                    + bundles + "  </issue>\n </publication>\n</kiosk>\n";
        }
        return null;
    }

    private void content(final HttpExchange exchange, final String path) throws IOException {
        final File file = new File(new File(dataDir, "content"), path);
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, null, null);
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    // ---- who may see what

    private static List<String> visibleAccounts(final List<String[]> data, final String user) {
        return Arrays.asList(select(data, "user", 1, user, null).get(0)[3].split(","));
    }

    private static boolean visiblePublication(final List<String[]> data, final String user, final String publicationId) {
        final List<String[]> publications = select(data, "publication", 2, publicationId, null);
        return !publications.isEmpty() && visibleAccounts(data, user).contains(publications.get(0)[1]);
    }

    private static boolean visibleIssue(final List<String[]> data, final String user, final String issueId) {
        final List<String[]> issues = select(data, "issue", 2, issueId, null);
        return !issues.isEmpty() && visiblePublication(data, user, issues.get(0)[1]);
    }

    // ---- data file

    private List<String[]> records() throws IOException {
        final List<String[]> records = new ArrayList<>();
        for (final String line : Files.readAllLines(new File(dataDir, "manager.txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                records.add(line.split("\\|", -1));
            }
        }
        return records;
    }

    /**
     * The records of the kind whose field at index equals value (any value when null) or is one of
     * values (when given).
     */
    private static List<String[]> select(final List<String[]> data, final String kind, final int index, final String value,
                                         final List<String> values) {
        final List<String[]> selected = new ArrayList<>();
        for (final String[] record : data) {
            if (record[0].equals(kind) && (value == null || record[index].equals(value))
                    && (values == null || values.contains(record[index]))) {
                selected.add(record);
            }
        }
        return selected;
    }

    private static String list(final String root, final String element, final List<String[]> records, final int id, final int name) {
        final StringBuilder xml = new StringBuilder("<" + root + ">\n");
        for (final String[] record : records) {
            xml.append(" <").append(element).append(attrs("id", record[id], "name", record[name])).append("/>\n");
        }
        return xml.append("</").append(root).append(">\n").toString();
    }

    // ---- HTTP helpers

    private static Map<String, String> parseForm(final String raw) {
        final Map<String, String> form = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (final String pair : raw.split("&")) {
                final int eq = pair.indexOf('=');
                final String key = eq < 0 ? pair : pair.substring(0, eq);
                final String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String attrs(final String... pairs) {
        final StringBuilder attrs = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            attrs.append(' ').append(pairs[i]).append("=\"").append(pairs[i + 1].replace("&", "&amp;")
                    .replace("\"", "&quot;").replace("<", "&lt;")).append('"');
        }
        return attrs.toString();
    }

    private static void send(final HttpExchange exchange, final int status, final String type, final byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
