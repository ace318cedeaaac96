package com.ralsavia.paperlitcore.domain;

import android.content.Context;

/**
 * The settings of the app's domain on the app services. The app module creates one per application; nothing reads from it.
 */
public class DomainSettings {

    private DomainSettings() {
    }

    public static DomainSettings create(Context app) {
        return new DomainSettings();
    }
}
