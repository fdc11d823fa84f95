/*
 * STAND-IN for a Composer, the desktop tool whose live preview the app's Composer Connect screen
 * downloads. A small HTTP server that serves the project from the plain files of its data
 * directory, and announces itself over Bonjour (JmDNS) as "_purple-composer._tcp.local." with the
 * TXT property "project", as the app looks for it.
 *
 *   GET /kiosk.xml     data/kiosk.xml: the project as a kiosk of one publication with one issue
 *                      (XML form of KioskDto); its bundle URLs are relative to this server
 *   GET /(file)        a file of data/ (e.g. content.pkar, the default content bundle)
 *
 * Start (needs the jmdns and slf4j-api jars, both in the local Maven repository), or stubs/composer/start.sh:
 *   java -cp jmdns-3.5.9.jar:slf4j-api-1.7.36.jar stubs/composer/ComposerStandIn.java [port] [data dir] [address] [name]
 * (defaults: 8091, stubs/composer/data, 127.0.0.1, "Composer Stand-in"). The address is the one the
 * announcement is made on and names in it; keep it on this machine.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Collections;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class ComposerStandIn {

    public static final String SERVICE_TYPE = "_purple-composer._tcp.local.";

    public static void main(final String[] args) throws IOException {
        final int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        final File dataDir = new File(args.length > 1 ? args[1] : "stubs/composer/data");
        final InetAddress address = InetAddress.getByName(args.length > 2 ? args[2] : "127.0.0.1");
        final String name = args.length > 3 ? args[3] : "Composer Stand-in";
        if (!new File(dataDir, "kiosk.xml").isFile()) {
            throw new IOException("No kiosk.xml in " + dataDir.getAbsolutePath());
        }
        final HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", exchange -> serve(exchange, dataDir));
        server.start();
        final JmDNS jmDns = JmDNS.create(address);
        jmDns.registerService(ServiceInfo.create(SERVICE_TYPE, name, port, 0, 0,
                Collections.singletonMap("project", new File(dataDir, "project.txt").isFile()
                        ? new String(Files.readAllBytes(new File(dataDir, "project.txt").toPath())).trim() : "Preview")));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                jmDns.unregisterAllServices();
                jmDns.close();
            } catch (IOException ignored) {
                // shutting down
            }
        }));
        System.out.println("Composer stand-in on http://" + address.getHostAddress() + ":" + port + "/ announced as "
                + name + "." + SERVICE_TYPE + " with data " + dataDir.getAbsolutePath());
    }

    private static void serve(final HttpExchange exchange, final File dataDir) throws IOException {
        try {
            final String path = exchange.getRequestURI().getPath().substring(1);
            final File file = new File(dataDir, path);
            if (!exchange.getRequestMethod().equals("GET") || path.isEmpty() || path.contains("..") || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            final byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".xml") ? "application/xml; charset=utf-8" : "application/octet-stream");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }
}
