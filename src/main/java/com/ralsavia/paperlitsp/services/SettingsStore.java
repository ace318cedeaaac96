/*
 * Eager singleton: the private constructor makes get() the only way to reach the one instance.
 */
package com.ralsavia.paperlitsp.services;

/**
 * The app's one settings store.
 */
public class SettingsStore {
    private static final SettingsStore INSTANCE = new SettingsStore();

    private SettingsStore() {
    }

    public static SettingsStore get() {
        return INSTANCE;
    }
}
