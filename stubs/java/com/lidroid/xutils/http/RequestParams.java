// Stand-in for xUtils 2 RequestParams: query-string parameters and file body parts of a request.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
    private final List<NameValuePair> queryStringParams = new ArrayList<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new BasicNameValuePair(name, value));
    }

    /** A file part; a request with any file part is sent as multipart/form-data. */
    public void addBodyParameter(String key, File file) {
        fileParams.put(key, file);
    }

    public List<NameValuePair> getQueryStringParams() {
        return queryStringParams;
    }

    /** Read by HttpUtils when it writes the body. */
    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
