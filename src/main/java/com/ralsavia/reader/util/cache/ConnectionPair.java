package com.ralsavia.reader.util.cache;

import java.net.HttpURLConnection;

/**
 * The connections of a content served in one or two parts.
 */
public interface ConnectionPair {
    HttpURLConnection primary();

    /**
     * The connection of the second part, or null. Its body follows the primary's.
     */
    HttpURLConnection secondary();
}
