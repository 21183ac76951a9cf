/*
 * Loads remote images as Drawables, keeping them in an in-memory LRU cache keyed by URL.
 * LoadDrawable returns a cached image at once; on a miss it queues a download on a thread pool,
 * caches a successful result and passes it to the caller's ImgCallBack through a Handler on the
 * requesting thread. The static getDrawableFromUrl does the blocking HTTP GET.
 */
package com.elmenix.news.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("HandlerLeak")
public class LiatView_AsyncLoaderImage {

    /**
     * 内存的缓存
     */
    private LruCache<String, Drawable> imgCache;

    private BlockingQueue<Runnable> queue;

    private ThreadPoolExecutor executor;

    private String imgDir = "";

    private String imgPath = "";

    /**
     * The cache is sized in KB: the heap limit is converted to KB and one eighth is used, e.g. a
     * 256 MB limit gives 262144 KB and a 32768 KB cache. The pool has one core thread over an
     * unbounded queue, so downloads run one at a time in submission order and no threads are added
     * toward the maximum of 50.
     */
    public LiatView_AsyncLoaderImage() {
		/* 获取系统分配给应用程序的最大内存 */
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		/* 给内存缓存分配1/8 */
        int cache = maxMemory / 8;
        imgCache = new LruCache<String, Drawable>(cache) {
            // 下面方法的主要作用是返回每个图片的大小，返回单位是kb的多少
            @Override
            protected int sizeOf(String key, Drawable value) {
                // sizeOf must use the same KB unit as the capacity; the cast requires every cached
                // value to be a BitmapDrawable, and a bitmap under 1024 bytes counts as 0.
                BitmapDrawable bd = (BitmapDrawable) value;
                Bitmap b = bd.getBitmap();
                return b.getByteCount() / 1024;
            }
        };
        // 实例化队列
        queue = new LinkedBlockingQueue<Runnable>();
        // 创建线程池
        executor = new ThreadPoolExecutor(1, 50, 180l, TimeUnit.SECONDS, queue);
    }

    /**
     * 根据指定的url下载图片
     *
     * @param urlStr
     * @return drawable
     */
    public static Drawable getDrawableFromUrl(String urlStr) {
        // Any IOException, including the 5-second read timeout, leaves the result null, so callers
        // must handle null.
        Drawable drawable = null;
        try {
            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setReadTimeout(5000);
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            drawable = Drawable.createFromStream(is, "kevin");
            is.close();
        } catch (IOException e) {

        }
        return drawable;
    }

    /**
     * 加载图片：先从内存缓存中取，缓存中没有时就到网络上去请求，并存入缓存，
     * 此时返回null，加载完成后通过回调通知
     *
     * @param imgUrl
     */
    public Drawable LoadDrawable(Context context, final String imgUrl,
                                 final ImgCallBack callBack) {
        // The URL string is the cache key, so two different strings for the same image are cached
        // separately.
        Drawable drawable = imgCache.get(imgUrl);
        // The Handler binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the UI thread; imgLoaded then runs there, not on the pool thread.
        if (drawable == null) {
            // 当从服务端取到图片时，就触发该handler
            final Handler handler = new Handler() {
                // 收到消息时调用该方法
                @Override
                public void handleMessage(Message msg) {
                    // 当获得到server端的图片时，就进行回调
                    callBack.imgLoaded((Drawable) msg.obj, imgUrl);
                }
            };
            // 在线程池中新建线程
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the pool thread; a failed download sends no message, so imgLoaded is
                    // never called for it and a later call retries.
                    Drawable drawable = getDrawableFromUrl(imgUrl);
                    if (drawable != null) {
                        // 缓存到内存中
                        imgCache.put(imgUrl, drawable);
                        // 调用handler
                        Message message = handler.obtainMessage(0, drawable);
                        // 发送消息，并且就会回到handler的handMessage里
                        handler.sendMessage(message);
                    }
                }
            });
            // On a miss the caller gets null and must wait for imgLoaded; on a hit no callback
            // fires.
            drawable = null;
        }
        return drawable;
    }

    /**
     * callback 接口
     */
    public interface ImgCallBack {
        void imgLoaded(Drawable drawable, String imgUrl);
    }

    /**
     * 获取指定文件的大小
     *
     * @param file
     */
    public long getSdImageSize(File file) {
        long fileLength = 0;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // For a regular local file available() gives the remaining length, capped at
            // Integer.MAX_VALUE; on any failure the error is printed and 0 is returned.
            fileLength = fis.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileLength;
    }

}
