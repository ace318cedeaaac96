package com.ralsavia.reader.util;

/**
 * Status code and body of an HTTP reply; the body is null unless the status was 200.
 */
public class HttpResponse {

    final int code;
    final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }
}
