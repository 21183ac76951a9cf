// Stand-in for xUtils 2 HttpException: a failed request (HTTP error status or I/O failure).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
