/*
 * Each public method hands send a fixed event URL and alternating key/value pairs. send builds one
 * form body on a new thread: appid and timespan, the current time in seconds, the device fields
 * when DeviceParam yields an instance, then the event pairs, each value UTF-8 URL-encoded. The
 * static fields are read at send time on that worker thread, so they should be set before the
 * first event. A failure is only logged and the event is not sent again.
 */
package com.galvovex.sdk;

import android.content.Context;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The analytics client: each event is posted as a form, with the app id and the device's
 * parameters, to its endpoint in UrlContents on a background thread. The reply is not read.
 */
public class DataAnalySdkInit {
    /**
     * Static, shared by every instance and read on each worker thread; it goes to
     * DeviceParam.newInstance, and a null result from that drops all the device fields.
     */
    public static Context DataAnalyctx;
    /**
     * Sent on every event; a null value is sent as an empty value rather than left out.
     */
    public static String appid;
    public static String timespan;

    /**
     * The methods below differ only in URL and keys; the order of the pairs in the call fixes
     * their order in the body.
     */
    public void appcloseDateAnaly(String uid) {
        send(UrlContents.appclose, "uid", uid);
    }

    public void columnclickDateAnaly(String uid, String column, String split) {
        send(UrlContents.columnclick, "uid", uid, "column", column, "split", split);
    }

    public void articleclickDateAnaly(String uid, String column, String articleId, String recommendId, String env, String split) {
        send(UrlContents.articleclick, "uid", uid, "column", column, "articleid", articleId, "recid", recommendId,
                "env", env, "split", split);
    }

    public void articleviewDateAnaly(String uid, String column, String articleId, String split) {
        send(UrlContents.articleview, "uid", uid, "column", column, "articleid", articleId, "split", split);
    }

    public void articlecommentDateAnaly(String uid, String column, String comment, String split) {
        send(UrlContents.articlecomment, "uid", uid, "column", column, "comment", comment, "split", split);
    }

    public void articleshareDateAnaly(String uid, String column, String articleId, String split) {
        send(UrlContents.articleshare, "uid", uid, "column", column, "articleid", articleId, "split", split);
    }

    public void articlefavoriteDateAnaly(String uid, String column, String articleId, String split) {
        send(UrlContents.articlefavorite, "uid", uid, "column", column, "articleid", articleId, "split", split);
    }

    public void articlereturnDateAnaly(String uid, String column, String articleId, String split) {
        send(UrlContents.articlereturn, "uid", uid, "column", column, "articleid", articleId, "split", split);
    }

    /** A recommendation row was shown. */
    public void reczsDateAnaly(String uid, String column, String articleIds, String recommendId, String row,
                               String env, String split, String clicked) {
        // Only this event sends row and click; like articleclick it also sends recid and env.
        send(UrlContents.recshow, "uid", uid, "column", column, "articleid", articleIds, "recid", recommendId,
                "row", row, "env", env, "split", split, "click", clicked);
    }

    /** keyValues: name, value, name, value, ... */
    private void send(final String url, final String... keyValues) {
        // A new thread per event, with no pool or queue, so two events sent together may reach the
        // server in either order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuilder body = new StringBuilder();
                    append(body, "appid", appid);
                    append(body, "timespan", timespan);
                    // Seconds since the epoch, taken when the thread runs rather than when the
                    // method was called; e.g. 12,345 ms gives 12.
                    append(body, "time", String.valueOf(System.currentTimeMillis() / 1000));
                    DeviceParam device = DeviceParam.newInstance(DataAnalyctx);
                    if (device != null) {
                        append(body, "devid", device.devId);
                        append(body, "devclass", device.devClass);
                        append(body, "devtype", device.devType);
                        append(body, "os", device.os);
                        append(body, "osv", device.osv);
                        append(body, "width", device.width);
                        append(body, "height", device.height);
                        append(body, "net", device.net);
                        append(body, "pro", device.pro);
                        append(body, "lat", device.lat);
                        append(body, "lon", device.lon);
                    }
                    // Pairs are read two at a time; an odd last key has no value and is dropped,
                    // e.g. 5 strings yield 2 pairs.
                    for (int i = 0; i + 1 < keyValues.length; i += 2) {
                        append(body, keyValues[i], keyValues[i + 1]);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(10000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try {
                        OutputStream out = connection.getOutputStream();
                        try {
                            out.write(body.toString().getBytes("UTF-8"));
                        } finally {
                            out.close();
                        }
                        // getResponseCode completes the request and reads only the status; the
                        // body of the reply is never read.
                        Log.i(DeviceParam.TAG, url + " -> " + connection.getResponseCode());
                    } finally {
                        // disconnect runs even when writing fails; the outer catch then logs the
                        // error.
                        connection.disconnect();
                    }
                } catch (Exception e) {
                    Log.e(DeviceParam.TAG, url + " : " + e);
                }
            }
        }).start();
    }

    private static void append(StringBuilder body, String key, String value) throws java.io.UnsupportedEncodingException {
        // An ampersand goes before every pair but the first, giving a=1&b=2.
        if (body.length() > 0) {
            body.append('&');
        }
        // Only the value is encoded, since the keys are fixed literals; null becomes empty, and a
        // value such as "a b&c" is sent as a+b%26c.
        body.append(key).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }
}
