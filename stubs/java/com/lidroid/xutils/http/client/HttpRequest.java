// Stand-in for xUtils 2 HttpRequest: only the method names HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
    public enum HttpMethod {
        GET, POST
    }

    private HttpRequest() {
    }
}
