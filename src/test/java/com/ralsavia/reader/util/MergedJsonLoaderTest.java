/*
 * Robolectric test of MergedJsonLoader. With no merged.json in the app data path, loading leaves
 * the model marked as not loaded. Once the file exists, its values are loaded into AppModel. A
 * later load with a different file leaves the first values in place.
 */
package com.ralsavia.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralsavia.reader.model.AppModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MergedJsonLoaderTest {

    /**
     * The file name and folder are where loadMergedJson is expected to look. try-with-resources
     * closes the writer, so the content is flushed before the loader reads it.
     */
    private void writeMerged(String json) throws IOException {
        try (FileWriter writer = new FileWriter(new File(AppPaths.getDataPath(), "merged.json"))) {
            writer.write(json);
        }
    }

    @Test
    public void mergedJsonIsLoadedIntoTheModelOnce() throws IOException {
        // AppPaths is set up for the application first, so that getDataPath in writeMerged
        // resolves to the same folder the loader reads.
        AppPaths.forApplication(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        AppModel model = new AppModel();
        new MergedJsonLoader().loadMergedJson(model, activity);
        assertFalse(model.isMergedLoaded());

        writeMerged("{\"ui-touch-area\":\"top\",\"notifications-offline\":true}");
        new MergedJsonLoader().loadMergedJson(model, activity);
        assertTrue(model.isMergedLoaded());
        assertEquals("top", model.getConfigValue("ui-touch-area"));
        // getBoolean reads the JSON boolean true as true rather than falling back to the default
        // "false".
        assertTrue(model.getBoolean("notifications-offline", "false"));

        // The model is already loaded, so this file's "bottom" is not applied.
        writeMerged("{\"ui-touch-area\":\"bottom\"}");
        new MergedJsonLoader().loadMergedJson(model, activity);
        assertEquals("top", model.getConfigValue("ui-touch-area"));
    }
}
