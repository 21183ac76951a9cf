/*
 * Stand-in for the app's news backend, which can't be had here: a small working HTTP server (the JDK's
 * com.sun.net.httpserver) that the app reaches through the JVM proxy setting (http.proxyHost / http.proxyPort).
 * Every host the app names arrives here with its absolute URI; the endpoint is picked from the path
 * (e.g. newslist.php, or Api/Hot/getPost for the forum) and answered from an in-memory Store seeded from
 * seed.json beside this folder. Image URLs (.png/.jpg/.gif) are answered with placeholder.png.
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NewsServer {

    /** One endpoint: answers a request with a body (a String as it is, anything else as JSON). */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A parsed request: query, form and multipart fields together in params, uploaded files in files. */
    public static class Request {
        public String method;
        public String host;
        public String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    public static final File HOME = locateHome();

    public final Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<String> log = new ArrayList<>();
    private HttpServer http;
    private ExecutorService executor;

    public NewsServer() throws IOException {
        store = Store.load(new File(HOME, "seed.json"));
        ShellApi.register(this);
        DetailApi.register(this);
        AccountApi.register(this);
        MediaApi.register(this);
        ForumApi.register(this);
    }

    /** Registers an endpoint under its key: a php file name ("newslist.php") or a forum path ("Hot/getPost"). */
    public void route(String key, Handler handler) {
        routes.put(key, handler);
    }

    public NewsServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
        }
    }

    /** Request lines seen so far ("GET host/path?query"), for the start runner's report. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Request request = parse(exchange);
            synchronized (this) {
                log.add(request.method + " " + request.host + request.path
                        + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
            }
            String lower = request.path.toLowerCase();
            if (store.uploads.containsKey(request.path)) {
                body = store.uploads.get(request.path);
                type = lower.matches(".*\\.(png|jpe?g|gif)") ? "image/png" : "application/octet-stream";
            } else if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
                body = image(request.path);
                type = "image/png";
            } else if (lower.matches(".*\\.(mp3|mp4|m3u8|apk)")) {
                // Media and package downloads: there is no media here, the placeholder file stands in for the bytes.
                body = image(request.path);
                type = "application/octet-stream";
            } else {
                Handler handler = routes.get(key(request));
                Object answer;
                if (handler != null) {
                    answer = handler.handle(request);
                } else if (isAnalytics(request)) {
                    answer = Json.obj("code", 0, "msg", "accepted");
                } else {
                    status = 404;
                    answer = Json.obj("code", -1, "msg", "no such endpoint: " + request.path);
                }
                body = (answer instanceof String ? (String) answer : Json.write(answer)).getBytes(StandardCharsets.UTF_8);
                if (answer instanceof String && ((String) answer).startsWith("<")) {
                    type = "text/html; charset=utf-8";
                } else if (answer instanceof String) {
                    type = "text/plain; charset=utf-8";
                }
            }
        } catch (Exception e) {
            status = 500;
            body = ("{\"code\":-1,\"msg\":\"" + e + "\"}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Stored uploads are served back by their path; any other image path gets the placeholder. */
    private byte[] image(String path) throws IOException {
        byte[] stored = store.uploads.get(path);
        return stored != null ? stored : Files.readAllBytes(new File(HOME, "placeholder.png").toPath());
    }

    private static boolean isAnalytics(Request request) {
        return request.host.startsWith("203.0.113.10") || request.path.startsWith("/event/")
                || request.path.startsWith("/data/") || request.path.startsWith("/article/");
    }

    /**
     * "…/newslist.php" → "newslist.php"; "?s=Api/Hot/getPost" or "/Api/Hot/getPost" → "Hot/getPost";
     * e-paper pages "…/zipfile/<date>/<file>.htm" → "zipfile".
     */
    static String key(Request request) {
        if (request.path.contains("/zipfile/") && !request.path.endsWith(".php")) {
            return "zipfile";
        }
        String s = request.params.get("s");
        if (s != null && s.startsWith("Api/")) {
            return s.substring(4);
        }
        int api = request.path.indexOf("/Api/");
        if (api >= 0) {
            return request.path.substring(api + 5);
        }
        return request.path.substring(request.path.lastIndexOf('/') + 1);
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        URI uri = exchange.getRequestURI();
        request.method = exchange.getRequestMethod();
        request.host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "")
                : String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        request.path = uri.getPath() == null ? "/" : uri.getPath();
        // The forum's "?s=Api/X/y&a=b" keeps its own '&' fields in the same query.
        parseForm(uri.getRawQuery(), request.params);
        byte[] payload = readAll(exchange.getRequestBody());
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (contentType.startsWith("multipart/form-data")) {
            Multipart.parse(payload, contentType, request.params, request.files);
        } else if (payload.length > 0) {
            parseForm(new String(payload, StandardCharsets.UTF_8), request.params);
        }
        return request;
    }

    static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(name), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static File locateHome() {
        String configured = System.getProperty("newsserver.home");
        if (configured != null) {
            return new File(configured);
        }
        File dir = new File("stubs/server").getAbsoluteFile();
        return dir.isDirectory() ? dir : new File(System.getProperty("user.dir"), "../stubs/server");
    }

    /** Runs the stand-in on its own: java newsserver.NewsServer [port]. */
    public static void main(String[] args) throws IOException {
        NewsServer server = new NewsServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8749);
        System.out.println("news stand-in server on 127.0.0.1:" + server.port());
    }
}
