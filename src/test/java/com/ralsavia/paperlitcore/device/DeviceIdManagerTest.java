/*
 * Tests how DeviceIdManager picks and keeps the device id across simulated app starts. The sources
 * it uses are its own preferences, an encoded file on external storage, a legacy plain file and an
 * older preferences key. setUp clears the manager's preferences, because the application has
 * already made an id at launch, and builds the display into which the resolved id is written.
 * startApp repeats the start sequence of initialize, then resolveDeviceId, then getDeviceId. Each
 * test arranges storage and permission first and then compares the ids from one or more starts.
 */
package com.ralsavia.paperlitcore.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.DomainSettings;
import com.ralsavia.reader.ReaderDisplay;
import com.ralsavia.reader.util.AppPaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdManagerTest {
    private Application app;
    private ReaderDisplay display;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The application object has already made an id at its start; each test starts without.
        app.getSharedPreferences("deviceidmanager_prefskey", 0).edit().clear().commit();
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        display = ReaderDisplay.create(app, metrics, windowManager.getDefaultDisplay(),
                new AppConfiguration(app, AppPaths.forApplication(app)), DomainSettings.create(app));
    }

    /**
     * initialize must come before getInstance; the id is read only after resolveDeviceId has run
     * against the display.
     */
    private String startApp() {
        DeviceIdManager.initialize(app);
        DeviceIdManager.getInstance().resolveDeviceId(display);
        return DeviceIdManager.getInstance().getDeviceId();
    }

    private File sharedIdFile() {
        return new File(Environment.getExternalStorageDirectory(), "pplit/data/deviceid.xdat");
    }

    @Test
    public void deviceIdIsMadeOnceAndReadBackOnTheNextStart() {
        // The permission lets the manager write the shared file on external storage; the migration
        // test leaves it ungranted and expects no file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        String first = startApp();
        // A new id is "A-" plus a 36-character UUID in lowercase hex and dashes.
        assertTrue(first, first.matches("A-[0-9a-f-]{36}"));
        assertEquals(first, display.getString("deviceId"));
        assertTrue(sharedIdFile().exists());

        assertEquals(first, startApp());
    }

    @Test
    public void reinstalledAppTakesTheIdKeptOnExternalStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String first = startApp();
        // Clearing the manager's preferences simulates a reinstall, so the next start can only
        // find the id in the external file.
        app.getSharedPreferences("deviceidmanager_prefskey", 0).edit().clear().commit();

        assertEquals(first, startApp());
    }

    @Test
    public void legacyIdFileIsAdoptedAndRewrittenEncoded() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File legacy = new File(Environment.getExternalStorageDirectory(), "pplit/data/deviceid.dat");
        legacy.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(legacy)) {
            writer.write("A-legacy");
        }

        assertEquals("A-legacy", startApp());
        File packageFile = new File(legacy.getParentFile(), app.getPackageName() + ".xdat");
        // The adopted legacy id is rewritten encoded into a file named after the package, and the
        // helper decodes it back to "A-legacy".
        assertEquals("A-legacy", new DeviceIdFileHelper(app).getEncodedDeviceId());
        assertTrue(packageFile.exists());
    }

    @Test
    public void withoutStoragePermissionTheOldPreferencesIdIsMigratedOnce() {
        app.getSharedPreferences("pputilities_prefs", 0).edit().putString("prefs_device_id", "A-old").commit();

        assertEquals("A-old", startApp());
        // The old key is removed after migration, yet the second start still returns "A-old", so
        // the id must have been kept in the manager's own storage.
        assertNull(app.getSharedPreferences("pputilities_prefs", 0).getString("prefs_device_id", null));
        assertTrue(!sharedIdFile().exists());
        assertEquals("A-old", startApp());
    }

    @Test
    public void aDifferentExternalIdIsOverwrittenWithTheLocalOne() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String local = startApp();
        // Writes a conflicting id to the external file; the next start keeps the local id and
        // writes it back over the file.
        new DeviceIdFileHelper(app).storeDeviceId("A-other");

        assertEquals(local, startApp());
        assertEquals(local, new DeviceIdFileHelper(app).getEncodedDeviceId());
    }

    @Test
    public void anUnreadableExternalIdOnTheFirstStartStillGivesAnId() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        sharedIdFile().getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(sharedIdFile())) {
            // The shared file holds just "A", which is not a stored id; the first start must still
            // produce a fresh UUID id and publish it to the display.
            writer.write("A");
        }

        String id = startApp();
        assertTrue(String.valueOf(id), id != null && id.matches("A-[0-9a-f-]{36}"));
        assertEquals(id, display.getString("deviceId"));
    }
}
