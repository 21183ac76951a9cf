// Stand-in for Reservoir: a key-value cache kept as JSON files (Gson) in the app's cache dir, with a size limit
// past which the least recently written entries are dropped.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.Arrays;

public class Reservoir {
    private static final Gson GSON = new Gson();
    private static File dir;
    private static long maxSize;

    public static synchronized void init(Context context, long maxSizeBytes) throws IOException {
        dir = new File(context.getCacheDir(), "reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        maxSize = maxSizeBytes;
    }

    public static synchronized void put(String key, Object object) throws IOException {
        byte[] json = GSON.toJson(object).getBytes("UTF-8");
        File target = file(key);
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(json);
        }
        trim(target);
    }

    public static synchronized boolean contains(String key) throws IOException {
        return file(key).exists();
    }

    public static <T> T get(String key, Class<T> classOfT) throws IOException {
        return GSON.fromJson(read(key), classOfT);
    }

    public static <T> T get(String key, Type typeOfT) throws IOException {
        return GSON.fromJson(read(key), typeOfT);
    }

    /** Reads on a background thread; the callback runs on the main thread. */
    public static <T> void getAsync(final String key, final Type typeOfT, final ReservoirGetCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final T value = get(key, typeOfT);
                main.post(() -> callback.onSuccess(value));
            } catch (final Exception e) {
                main.post(() -> callback.onFailure(e));
            }
        }, "Reservoir").start();
    }

    public static synchronized void clear() throws IOException {
        File[] files = files();
        for (File f : files) {
            if (!f.delete()) {
                throw new IOException("cannot delete " + f);
            }
        }
    }

    private static synchronized String read(String key) throws IOException {
        File f = file(key);
        if (!f.exists()) {
            throw new IOException("no object stored under " + key);
        }
        byte[] data = new byte[(int) f.length()];
        try (InputStream in = new FileInputStream(f)) {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        }
        return new String(data, "UTF-8");
    }

    private static File file(String key) throws IOException {
        if (dir == null) {
            throw new IOException("Reservoir.init was not called");
        }
        return new File(dir, URLEncoder.encode(key, "UTF-8"));
    }

    private static File[] files() throws IOException {
        if (dir == null) {
            throw new IOException("Reservoir.init was not called");
        }
        File[] files = dir.listFiles();
        return files == null ? new File[0] : files;
    }

    /** Drops the oldest entries other than the one just written until the total fits maxSize. */
    private static void trim(File keep) throws IOException {
        File[] files = files();
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        // Eviction goes by write time only, so reading an entry does not keep it. The entry just
        // written is kept even if it alone exceeds maxSize. Reservoir itself evicts through a
        // DiskLruCache, where reads also count as use.
        for (int i = 0; i < files.length && total > maxSize; i++) {
            if (!files[i].equals(keep)) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }
}
