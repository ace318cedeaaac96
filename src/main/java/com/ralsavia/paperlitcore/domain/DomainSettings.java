package com.ralsavia.paperlitcore.domain;

import android.content.Context;

/**
 * Stands for the settings of the app's domain on the app services. The app module creates one per application; nothing reads from it yet.
 */
public class DomainSettings {

    private DomainSettings() {
    }

    public static DomainSettings create(Context app) {
        return new DomainSettings();
    }
}
