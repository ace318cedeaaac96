/*
 * Maps the integer codes in Play billing responses to named constants, so callers compare enums
 * instead of numbers.
 */
package com.ralsavia.billing.response;

/**
 * Response codes of the Play billing service (API 3).
 */
public enum ResponseCode {
    RESULT_OK(0),
    RESULT_USER_CANCELED(1),
    RESULT_SERVICE_UNAVAILABLE(2),
    RESULT_BILLING_UNAVAILABLE(3),
    RESULT_ITEM_UNAVAILABLE(4),
    RESULT_DEVELOPER_ERROR(5),
    RESULT_ERROR(6),
    RESULT_ITEM_ALREADY_OWNED(7),
    RESULT_ITEM_NOT_OWNED(8);

    private final int code;

    ResponseCode(int code) {
        this.code = code;
    }

    /**
     * An unknown code counts as RESULT_ERROR.
     */
    public static ResponseCode fromCode(int code) {
        for (ResponseCode responseCode : values()) {
            // Matches by the declared number, not the ordinal, so reordering the constants keeps
            // the mapping; for example, 7 gives RESULT_ITEM_ALREADY_OWNED.
            if (responseCode.code == code) {
                return responseCode;
            }
        }
        return RESULT_ERROR;
    }
}
