package com.ralsavia.paperlitcore.util;

/**
 * Null-safe string checks shared by the app.
 */
public class StringUtils {

    protected StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    /**
     * Null equals null.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean areEqual(String a, String b) {
        return equals(a, b);
    }

    public static boolean isEqual(String a, String b) {
        return equals(a, b);
    }
}
