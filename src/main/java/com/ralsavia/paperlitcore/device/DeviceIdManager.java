/*
 * Keeps one device id per installation and shares it with the reader display and with listeners.
 * The current id lives under "prefs_device_id" in the "deviceidmanager_prefskey" preferences. When
 * storage permission is granted, resolveDeviceId fills it from an external device file. Otherwise
 * it comes from the older "pputilities_prefs" entry or from a freshly generated "A-" UUID, and is
 * then published. initialize must be called before getInstance, and listeners added while no id is
 * stored wait for that publication.
 */
package com.ralsavia.paperlitcore.device;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.common.base.Strings;
import com.ralsavia.paperlitcore.check.StoragePermissionCheck;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.ReaderDisplay;
import com.ralsavia.reader.util.log.DebugLog;
import com.ralsavia.reader.util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class DeviceIdManager {

    private final DeviceIdFileHelper storage;
    private final Application application;

    /**
     * Set only by initialize; getInstance merely asserts it through DebugLog before returning it.
     */
    private static DeviceIdManager instance;

    private ArrayList<DeviceIdListener> listeners = new ArrayList<>();

    public interface DeviceIdListener {
        public void onDeviceIdAvailable(String id);
        public void onDeviceIdChanged(boolean result, final String oldDeviceId, final String newDeviceId);
    }

    private DeviceIdManager(Application app) {
        this.application = app;
        this.storage = new DeviceIdFileHelper(app);
    }

    public static synchronized DeviceIdManager getInstance() {
        DebugLog.assertNotNull(instance);
        return instance;
    }

    public static void initialize(Application app) {
        // Calling this again replaces the instance, and with it any registered listeners.
        instance = new DeviceIdManager(app);
    }

    public void addListener(final DeviceIdListener listener) {
        // When an id already exists, the listener is answered at once and not kept; otherwise it
        // is kept once, even if added twice.
        String deviceId = getDeviceId();
        if (!StringUtils.isEmpty(deviceId)) {
            listener.onDeviceIdAvailable(deviceId);
        } else if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(final DeviceIdListener listener) {
        if(listener != null && listeners != null) {
            listeners.remove(listener);
        }
    }

    public String getStoredDeviceId() {
        // Both preference files use the same key; this file holds the current id and the other
        // holds only the legacy one.
        SharedPreferences prefs = application.getSharedPreferences("deviceidmanager_prefskey", Context.MODE_PRIVATE);
        return prefs.getString("prefs_device_id", null);
    }

    private String getPrefsDeviceId() {
        SharedPreferences prefs = application.getSharedPreferences("pputilities_prefs", Context.MODE_PRIVATE);
        return prefs.getString("prefs_device_id", null);
    }

    private void storeDeviceId(String deviceId) {
        SharedPreferences prefs = application.getSharedPreferences("deviceidmanager_prefskey", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("prefs_device_id", deviceId);
        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // the next getStoredDeviceId call already sees the new id.
        prefsEditor.apply();
    }

    /**
     * Generates a new Device Id for the current installation.
     * Generated Device Ids have the format: A-[UUID]
     */
    private String generateDeviceId() {
        String deviceId;

        UUID instanceId = UUID.randomUUID();
        if (instanceId != null) {
            // The result looks like "A-" followed by the 36-character UUID string.
            deviceId = "A-" + instanceId;
            Logger.logDebug("generateDeviceId() - " + deviceId + " (instanceID)");
        } else {
            deviceId = null;
        }

        if (deviceId == null) {
            deviceId = "android-noid";
            Logger.logError("generateDeviceId() - " + deviceId + " (unknown)");
        }
        return deviceId;
    }

    // *************************************************************************
    //
    // Public methods
    //
    // *************************************************************************

    public String getDeviceId() {
        // Locks on the application object, so concurrent readers of the id take turns here.
        synchronized (application) {
            String deviceId = this.getStoredDeviceId();
            Logger.logDebug("DeviceIdManager.getDeviceId(): "+deviceId);
            return deviceId;
        }
    }

    public void resolveDeviceId(ReaderDisplay ralsaviaDisplay) {
        // The storage permission decides between the external-file path and the preferences-only
        // path.
        boolean hasWriteExternalPermission = new StoragePermissionCheck(application).check();
        if (hasWriteExternalPermission) {
            loadFromExternalStorage();
        } else {
            loadFromPrefs();
        }
        DebugLog.assertNotNull(getStoredDeviceId());
        this.publishDeviceId(ralsaviaDisplay);
    }

    // *************************************************************************
    //
    // Private methods
    //
    // *************************************************************************

    private void loadFromExternalStorage() {
        // Failures are logged, and preferences are then consulted as without the permission, so
        // an id is still stored when none exists.
        try {
            // An existing file is read and reconciled; otherwise the current id, generated first
            // if absent, is written out.
            if (storage.hasDeviceId()) {
                readExternal();
            } else {
                writeExternalDeviceId();
            }
        } catch (Exception e) {
            Logger.logError("Error reading deviceId from external storage: " + e.getMessage());
            loadFromPrefs();
        }
    }

    private void readExternal() throws IOException {
        // Without the primary file, the id is restored from storage and written back; with it, the
        // file and the preferences are compared.
        if (!storage.hasPrimaryDeviceFile()) {
            restoreFromExternal();
        } else {
            syncFromExternal();
        }
    }

    private void loadFromPrefs() {
        // An id already in the current preferences is kept, so migration and generation only
        // happen when none is stored.
        if (!isIdMissing()) {
            return;
        } else {
            String deviceId = getPrefsDeviceId();
            if (deviceId != null) {
                // The legacy entry is removed after copying, so the migration runs at most once.
                copyPrefsDeviceId();
                clearPpPrefs();
            } else {
                generateAndStore();
            }
        }
    }

    private boolean isIdMissing() {
        return getStoredDeviceId() == null;
    }

    private void copyPrefsDeviceId() {
        String deviceId = getPrefsDeviceId();
        storeDeviceId(deviceId);
    }

    private void clearPpPrefs() {
        SharedPreferences prefs = application.getSharedPreferences("pputilities_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.remove("prefs_device_id");
        prefsEditor.apply();
    }

    private void syncFromExternal() throws IOException {
        String encodedDeviceId = storage.getEncodedDeviceId();
        String deviceId = getStoredDeviceId();

        // With no stored id, the file's id is adopted as it is.
        if (deviceId == null) {
            storeDeviceId(encodedDeviceId);
        } else if (!StringUtils.areEqual(encodedDeviceId, deviceId)) {
            updateDeviceId(encodedDeviceId, deviceId);
        }
    }

    private void restoreFromExternal() throws IOException {
        String encodedDeviceId = storage.getDeviceId();

        // A stored id takes precedence over the one read from storage; either way, the stored id
        // is then saved back.
        if (Strings.isNullOrEmpty(getStoredDeviceId())) {
            storeDeviceId(encodedDeviceId);
        }

        storage.saveDeviceId(getDeviceId());
    }

    private void updateDeviceId(String oldDeviceId, String newDeviceId) {
        boolean result = storage.saveDeviceId(newDeviceId);
        notifyDeviceIdChanged(result, oldDeviceId, newDeviceId);
    }

    private void writeExternalDeviceId() {
        if (Strings.isNullOrEmpty(getStoredDeviceId())) {
            generateAndStore();
        }

        storage.storeDeviceId(getDeviceId());
    }

    private void generateAndStore() {
        String newDeviceId = generateDeviceId();
        storeDeviceId(newDeviceId);
    }

    private void publishDeviceId(ReaderDisplay ralsaviaDisplay) {
        String deviceId = getDeviceId();
        // DeviceInfo reads this same "deviceId" setting when it builds its payload.
        ralsaviaDisplay.setValue("deviceId", deviceId);
        notifyDeviceIdAvailable(deviceId);
    }

    private void notifyDeviceIdChanged(boolean result, String oldDeviceId, String newDeviceId) {
        if (!listeners.isEmpty()) {
            for (final DeviceIdListener listener : listeners) {
                listener.onDeviceIdChanged(result, oldDeviceId, newDeviceId);
            }
        }
    }

    private void notifyDeviceIdAvailable(String deviceId) {
        // Iterating a copy lets a listener remove itself during its callback without disturbing
        // the loop; listeners stay registered afterwards.
        ArrayList<DeviceIdListener> clone = (ArrayList<DeviceIdListener>) listeners.clone();
        while (!clone.isEmpty()) {
            DeviceIdListener listener = clone.remove(0);
            listener.onDeviceIdAvailable(deviceId);
        }
    }
}
