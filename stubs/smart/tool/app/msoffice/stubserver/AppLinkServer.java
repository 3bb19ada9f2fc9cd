// Stand-in for the app-link server (AppConfig.serviceUrl / imageBaseUrl), whose real host cannot be
// reached: a small local HTTP server that serves the files of a data folder (stubs/data/).
package smart.tool.app.msoffice.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;

/**
 * Serves GET requests from a data folder on 127.0.0.1 (a free port). The URL path names the file
 * under the folder, with repeated slashes read as one (the ads URL has "//"); a path with no such
 * file is also tried with ".json" added, so {@code <serviceUrl><path>/<appId>} finds
 * {@code service<path>/<appId>.json}. In .json files the text {@code ${baseUrl}} is replaced by this
 * server's base URL, so the links they hold point back here. Anything else is 404.
 *
 * <p>Layout of the data folder: {@code service/...} answers under {@link #serviceUrl()},
 * {@code images/...} under {@link #imageBaseUrl()}.
 */
public final class AppLinkServer {

    private static final String BASE_URL_TOKEN = "${baseUrl}";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final HttpServer server;
    private final File dataDir;
    private final String baseUrl;

    private AppLinkServer(HttpServer server, File dataDir) {
        this.server = server;
        this.dataDir = dataDir;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Starts serving dataDir on 127.0.0.1 on a free port. */
    public static AppLinkServer start(File dataDir) throws IOException {
        if (!dataDir.isDirectory()) {
            throw new IOException("No data folder: " + dataDir);
        }
        HttpServer httpServer = HttpServer.create(
                new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        final AppLinkServer appLinkServer = new AppLinkServer(httpServer, dataDir.getCanonicalFile());
        httpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                appLinkServer.handle(exchange);
            }
        });
        httpServer.start();
        return appLinkServer;
    }

    /** e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return baseUrl;
    }

    /** The value for AppConfig.serviceUrl. */
    public String serviceUrl() {
        return baseUrl + "/service";
    }

    /** The value for AppConfig.imageBaseUrl (ends with a slash). */
    public String imageBaseUrl() {
        return baseUrl + "/images/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain; charset=utf-8", "Method not allowed\n".getBytes(UTF_8));
                return;
            }
            File file = resolve(exchange.getRequestURI());
            if (file == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found\n".getBytes(UTF_8));
                return;
            }
            byte[] body = readAll(file);
            String name = file.getName();
            if (name.endsWith(".json")) {
                body = new String(body, UTF_8).replace(BASE_URL_TOKEN, baseUrl).getBytes(UTF_8);
            }
            send(exchange, 200, contentType(name), body);
        } finally {
            exchange.close();
        }
    }

    /** The file the URL path names inside the data folder, or null. */
    private File resolve(URI uri) throws IOException {
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        StringBuilder relative = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.isEmpty() || part.equals(".")) {
                continue;
            }
            if (part.equals("..")) {
                return null;
            }
            relative.append(File.separatorChar).append(part);
        }
        if (relative.length() == 0) {
            return null;
        }
        File file = new File(dataDir, relative.toString());
        if (!file.isFile()) {
            file = new File(dataDir, relative + ".json");
        }
        if (!file.isFile() || !file.getCanonicalPath().startsWith(dataDir.getPath() + File.separator)) {
            return null;
        }
        return file;
    }

    private static String contentType(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Starts the server on the given data folder (default stubs/data) and prints its URLs. */
    public static void main(String[] args) throws IOException {
        AppLinkServer appLinkServer = start(new File(args.length > 0 ? args[0] : "stubs/data"));
        System.out.println("baseUrl      " + appLinkServer.baseUrl());
        System.out.println("serviceUrl   " + appLinkServer.serviceUrl());
        System.out.println("imageBaseUrl " + appLinkServer.imageBaseUrl());
    }
}
