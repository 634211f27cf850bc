/*
 * Stand-in for the app's update server, the host of CheckManagerbyJson's fixed URL
 * http://update.vendor.example:3000/XDS/v1/app/update.php?pf=android&v=VERSION; there is no real
 * server here. A JDK HttpServer on 127.0.0.1:3000 (stubs/update/hosts maps the host there) that
 * answers update.php with the JSON AppUpdateInfo reads, computed from its own settings (newest
 * version, force flag, APK URL) against the v= it is asked. It serves no APK.
 * Run alone: java stubs/update/standin/UpdateStandIn.java [NEWEST [FORCE [APK_URL]]]
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateStandIn implements AutoCloseable {
    public static final int PORT = 3000;
    public volatile String newest = "1.0";
    public volatile boolean force;
    public volatile String apkUrl = "http://update.vendor.example:3000/XDS/v1/app/update.apk";
    /** Path and query of the last request. */
    public volatile String lastRequest;
    private final HttpServer server;

    private UpdateStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/XDS/v1/app/update.php", exchange -> {
            lastRequest = exchange.getRequestURI().toString();
            String asked = "";
            String query = exchange.getRequestURI().getQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                if (param.startsWith("v=")) {
                    asked = param.substring(2);
                }
            }
            boolean newer = compare(newest, asked) > 0;
            byte[] body = String.format("{\"new_version_update\":%d,\"force_update\":%d,\"new_version\":\"%s\",\"url\":\"%s\"}",
                    newer ? 1 : 0, newer && force ? 1 : 0, newest, apkUrl).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static UpdateStandIn start() throws IOException {
        return new UpdateStandIn();
    }

    /** Compares dotted versions part by part as numbers; a missing or non-numeric part counts 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i]) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        UpdateStandIn standIn = start();
        if (args.length > 0) standIn.newest = args[0];
        if (args.length > 1) standIn.force = Boolean.parseBoolean(args[1]);
        if (args.length > 2) standIn.apkUrl = args[2];
        System.out.println("update stand-in on 127.0.0.1:" + PORT + ", newest " + standIn.newest
                + (standIn.force ? " (forced)" : "") + ", APK " + standIn.apkUrl);
    }
}
