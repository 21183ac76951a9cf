// Stand-in for xUtils 2 HttpUtils: sends GET/POST requests and downloads files over HttpURLConnection
// on a background thread; every callback is delivered on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.util.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "HttpUtils");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String BOUNDARY = "----HttpUtilsBoundary7d4a6d158c9";

    private int connTimeout = 15000;
    private int soTimeout = 15000;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    /** Nothing is cached here, so every request goes to the network whatever the expiry. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        MAIN.post(callBack::onStart);
        EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = open(withQuery(url, params));
                conn.setRequestMethod(method.name());
                if (method == HttpRequest.HttpMethod.POST) {
                    writeBody(conn, params);
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    fail(callBack, new HttpException(code + " " + conn.getResponseMessage()),
                            String.valueOf(conn.getResponseMessage()));
                    return;
                }
                String text = new String(readAll(conn.getInputStream()), charset(conn));
                MAIN.post(() -> callBack.onSuccess(new ResponseInfo<>(text)));
            } catch (IOException e) {
                fail(callBack, new HttpException(e), String.valueOf(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    public void download(String url, String target, RequestCallBack<File> callback) {
        download(url, target, false, false, callback);
    }

    /** Writes the body to target; with autoResume an existing partial file is continued by a Range request. */
    public void download(final String url, final String target, final boolean autoResume, boolean autoRename,
                         final RequestCallBack<File> callback) {
        // autoRename is ignored in this stub, so the file always stays at target; xUtils renames
        // it from the file name in the response's Content-Disposition header.
        MAIN.post(callback::onStart);
        EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            File file = new File(target);
            try {
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                long existing = autoResume && file.exists() ? file.length() : 0;
                conn = open(url);
                if (existing > 0) {
                    conn.setRequestProperty("Range", "bytes=" + existing + "-");
                }
                int code = conn.getResponseCode();
                if (code >= 300) {
                    fail(callback, new HttpException(code + " " + conn.getResponseMessage()),
                            String.valueOf(conn.getResponseMessage()));
                    return;
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long current = append ? existing : 0;
                long length = conn.getContentLength();
                final long total = length < 0 ? -1 : length + current;
                long lastReport = 0;
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        long now = System.currentTimeMillis();
                        // Progress is posted at most every 200 ms whatever the callback asks,
                        // while xUtils uses the rate set on the RequestCallBack.
                        if (now - lastReport >= 200) {
                            lastReport = now;
                            final long done = current;
                            MAIN.post(() -> callback.onLoading(total, done, false));
                        }
                    }
                }
                final long done = current;
                MAIN.post(() -> {
                    callback.onLoading(total < 0 ? done : total, done, false);
                    callback.onSuccess(new ResponseInfo<>(file));
                });
            } catch (IOException e) {
                fail(callback, new HttpException(e), String.valueOf(e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setUseCaches(false);
        return conn;
    }

    private static String withQuery(String url, RequestParams params) {
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(params.getQueryStringParams(), "UTF-8");
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
        conn.setDoOutput(true);
        if (params == null || params.getFileParams().isEmpty()) {
            conn.setFixedLengthStreamingMode(0);
            conn.getOutputStream().close();
            return;
        }
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        conn.setChunkedStreamingMode(8192);
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, File> part : params.getFileParams().entrySet()) {
                File f = part.getValue();
                String type = URLConnection.guessContentTypeFromName(f.getName());
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + part.getKey()
                        + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(f)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
        }
    }

    private static String charset(HttpURLConnection conn) {
        String type = conn.getContentType();
        if (type != null) {
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    return part.substring(8).replace("\"", "");
                }
            }
        }
        return "UTF-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void fail(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
        MAIN.post(() -> callBack.onFailure(error, msg));
    }
}
