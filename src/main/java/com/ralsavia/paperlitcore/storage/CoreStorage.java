package com.ralsavia.paperlitcore.storage;

import android.content.Context;

/**
 * The core layer's local storage. The app module creates one per application; nothing reads from it.
 */
public class CoreStorage {

    private CoreStorage() {
    }

    public static CoreStorage create(Context app) {
        return new CoreStorage();
    }
}
