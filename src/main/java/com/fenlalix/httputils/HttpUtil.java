/*
 * Network helpers: two connectivity checks on ConnectivityManager, a reachability probe that runs
 * the system ping command, and an HTTP GET that returns the body as a string. The methods are
 * static and independent of each other; HttpThread calls isNetConnected before each request.
 * getStringByConnection does network I/O and ping waits on a child process, so both block their
 * caller.
 */
package com.fenlalix.httputils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {

    public static final int NETWORK_NONE = -1;
    private static final int NETWORK_MOBILE = 0;
    private static final int NETWORK_WIFI = 1;
    private static HttpURLConnection coon;
    private static ByteArrayOutputStream bos;

    // 获取当前网络类型：WIFI、移动网络或无网络
    public static int getNetWorkState(Context context) {

        // Wi-Fi is tested first, so with both Wi-Fi and mobile up the result is NETWORK_WIFI (1);
        // CONNECTING counts as up for either type, and anything else leaves -1.
        int netWorkState = NETWORK_NONE;

        // 得到连接管理器对象
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState() == NetworkInfo.State.CONNECTED
                || connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING)) {
            netWorkState = NETWORK_WIFI;

        } else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && (connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING)) {

            netWorkState = NETWORK_MOBILE;

        }

        return netWorkState;

    }

    // 检查网络是否连接
    static boolean isNetConnected(Context context) {
        // Only the active network counts: no active network, or one not yet connected, gives
        // false.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        assert cm != null;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo(); // 获取网络状态
        if (networkInfo != null) { // 判断是否连接

            return networkInfo.isConnected();
        }

        return false;
    }

    public static boolean ping() {

        String result = null;
        Process p = null;
        try {
            String ip = "www.baidu.com";// ping 的地址，可以换成任何一种可靠的外网
            // -c 3 sends three packets and -w 100 caps the whole run at 100 seconds, so this call
            // can block that long.
            p = Runtime.getRuntime().exec("ping -c 3 -w 100 " + ip);//ping3次

            // 读取ping的内容，可不加。
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuilder stringBuffer = new StringBuilder();
            String content;
            // Output is drained before waitFor so the child cannot stall on a full pipe; the text
            // itself is only logged.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            in.close();
            Log.d("------ping-----", "result content : " + stringBuffer.toString());

            // ping的状态
            int status = p.waitFor();
            // Exit status 0 means at least one reply came back; any other status, or either
            // exception, ends in false.
            if (status == 0) {
                result = "success";
                return true;
            } else {
                result = "failed";
            }
        } catch (IOException e) {
            result = "IOException";
        } catch (InterruptedException e) {
            result = "InterruptedException";
        } finally {
            Log.d("----result---", "result = " + result);
            if (p != null) {
                // The finally block also runs on the early return true, so the process is
                // destroyed on every path.
                p.destroy();
            }
        }
        return false;
    }

    public static String getStringByConnection(String strUrl) {
        HttpURLConnection coon = null;
        try {
            URL reqUrl = new URL(strUrl);
            coon = (HttpURLConnection) reqUrl.openConnection();
            coon.connect();
            // Only HTTP 200 is read; any other code, and any exception, ends in null.
            if (coon.getResponseCode() == 200) {
                InputStream is = coon.getInputStream();
                byte[] buf = new byte[1024];
                int len = -1;
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = is.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                is.close();
                byte[] result = bos.toByteArray();
                // Bytes are decoded with the platform default charset.
                return new String(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Running in finally releases the connection whether the body was read, skipped or
            // failed.
            if (coon != null) {
                coon.disconnect();
            }
        }
        return null;
    }

}
