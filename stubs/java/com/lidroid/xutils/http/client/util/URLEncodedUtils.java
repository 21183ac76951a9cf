// Stand-in for xUtils 2 URLEncodedUtils: joins name/value pairs into a URL-encoded query string.
package com.lidroid.xutils.http.client.util;

import org.apache.http.NameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public final class URLEncodedUtils {
    private URLEncodedUtils() {
    }

    public static String format(List<? extends NameValuePair> parameters, String charset) {
        StringBuilder sb = new StringBuilder();
        try {
            for (NameValuePair pair : parameters) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(pair.getName(), charset));
                if (pair.getValue() != null) {
                    sb.append('=').append(URLEncoder.encode(pair.getValue(), charset));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
