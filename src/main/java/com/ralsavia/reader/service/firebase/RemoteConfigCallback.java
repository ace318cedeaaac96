package com.ralsavia.reader.service.firebase;

/**
 * Receives a remote configuration value; implementers override one of the two methods. The value
 * is never null: a colour or URL string, or a HashMap for a group of values such as "ui".
 */
public interface RemoteConfigCallback {
    default void onValueChanged(Object value) {
        onValue(value);
    }

    default void onValue(Object value) {
    }
}
