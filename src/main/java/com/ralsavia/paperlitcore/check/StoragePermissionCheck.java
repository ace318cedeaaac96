package com.ralsavia.paperlitcore.check;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * Tells whether the app may write to external storage, where the device id is mirrored.
 */
public class StoragePermissionCheck {
    private final Application application;

    public StoragePermissionCheck(Application application) {
        this.application = application;
    }

    public boolean check() {
        return ContextCompat.checkSelfPermission(application, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
