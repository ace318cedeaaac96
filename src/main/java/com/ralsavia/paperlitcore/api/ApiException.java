package com.ralsavia.paperlitcore.api;

/**
 * An error reply of the app services, or no usable reply.
 */
public class ApiException extends Exception {
    private final String code;

    public ApiException(String message, String code) {
        super(message);
        this.code = code;
    }

    /**
     * The server's errorCode, "json not correct" or {@link ApiResponse#NO_RESPONSE_KEY}.
     */
    public String getCode() {
        return code;
    }
}
