package com.ralsavia.paperlitcore.service;

import android.content.Context;

/**
 * Stands for the state the app services push to the app. The app module creates one per application; nothing reads from it yet.
 */
public class CoreService {

    private CoreService() {
    }

    public static CoreService create(Context app) {
        return new CoreService();
    }
}
