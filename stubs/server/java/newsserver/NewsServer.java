/*
 * Stand-in for the app's news backend, which can't be had here: a small working HTTP server (the JDK's
 * com.sun.net.httpserver) that the app reaches through the JVM proxy setting (http.proxyHost / http.proxyPort).
 * Every host the app names arrives here with its absolute URI; the endpoint is picked from the path
 * (e.g. newslist.php, or Api/Hot/getPost for the forum) and answered from an in-memory Store seeded from
 * seed.json beside this folder. Image URLs (.png/.jpg/.gif) are answered with placeholder.png.
 * https hosts (the forum's api.newsapp.example) come through a second port, the https proxy (https.proxyHost /
 * https.proxyPort): it takes the CONNECT, speaks TLS with a certificate that keytool makes at start, and hands the
 * request to the same endpoints; clients trust that certificate through clientSockets().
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
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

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
    private ServerSocket tunnel;
    private KeyStore keys;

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
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::acceptTunnels, "newsserver-https");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The https proxy's port. */
    public int tlsPort() {
        return tunnel.getLocalPort();
    }

    /** Sockets for clients that trust this server's certificate (and the JDK's usual ones don't matter here). */
    public SSLSocketFactory clientSockets() throws Exception {
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(keys());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(null, trust.getTrustManagers(), null);
        return context.getSocketFactory();
    }

    /** A key pair for the https hosts, made once by the JDK's keytool. */
    private synchronized KeyStore keys() throws Exception {
        if (keys == null) {
            File file = File.createTempFile("newsserver", ".p12");
            file.delete();
            file.deleteOnExit();
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12", "-storepass", "newsserver",
                    "-alias", "newsserver", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=newsserver", "-ext", "SAN=dns:api.newsapp.example").inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(file.toPath())) {
                keys.load(in, "newsserver".toCharArray());
            }
        }
        return keys;
    }

    private void acceptTunnels() {
        try {
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys(), "newsserver".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keyManagers.getKeyManagers(), null, null);
            while (true) {
                Socket client = tunnel.accept();
                Thread relay = new Thread(() -> tunnel(client, tls.getSocketFactory()), "newsserver-https-relay");
                relay.setDaemon(true);
                relay.start();
            }
        } catch (Exception e) {
            // closed by stop()
        }
    }

    /** Answers the proxy's CONNECT, then relays the decrypted request to the plain server and its answer back. */
    private void tunnel(Socket client, SSLSocketFactory tls) {
        try (Socket raw = client) {
            InputStream in = raw.getInputStream();
            for (int end = 0, b; end < 4 && (b = in.read()) >= 0; ) {
                end = (b == '\r' || b == '\n') ? end + 1 : 0;
            }
            raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            try (SSLSocket secure = (SSLSocket) tls.createSocket(raw, null, raw.getPort(), false);
                 Socket plain = new Socket(InetAddress.getLoopbackAddress(), port())) {
                secure.setUseClientMode(false);
                Thread up = new Thread(() -> copy(secure, plain));
                up.setDaemon(true);
                up.start();
                copy(plain, secure);
                up.join();
            }
        } catch (Exception e) {
            // the client went away
        }
    }

    private static void copy(Socket from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            InputStream in = from.getInputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
                to.getOutputStream().flush();
            }
        } catch (IOException e) {
            // one side closed
        }
        try {
            if (to instanceof SSLSocket) {
                to.close();
            } else {
                to.shutdownOutput();
            }
        } catch (IOException e) {
            // already closed
        }
    }

    public void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            try {
                tunnel.close();
            } catch (IOException e) {
                // already closed
            }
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
        System.out.println("news stand-in server on 127.0.0.1:" + server.port() + ", https proxy on 127.0.0.1:" + server.tlsPort());
    }
}
