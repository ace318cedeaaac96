/*
 * Checks that AppModel reads settings from merged JSON and that its typed getters fall back to the
 * given default when a key is absent or its value cannot be used.
 */
package com.ralsavia.reader.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppModelTest {

    @Test
    public void settingsComeFromMergedJsonWithDefaults() {
        AppModel model = new AppModel();
        // Text that is not JSON leaves the model not loaded.
        model.setMergedJson("not json");
        assertFalse(model.isMergedLoaded());

        model.setMergedJson("{\"newsstand-panels-orientation\":\"vertical\",\"notifications-offline\":true,"
                + "\"css-glow\":\"#80FF0000\",\"css-box-text\":\"red-ish\"}");
        assertTrue(model.isMergedLoaded());
        assertEquals("vertical", model.getSetting("newsstand-panels-orientation"));
        assertEquals("vertical", model.getConfigValue("newsstand-panels-orientation"));
        // A key missing from the JSON gives null from getConfigValue.
        assertNull(model.getConfigValue("advertising-banner-url"));
        assertTrue(model.getBoolean("notifications-offline", "false"));
        // The key is absent, so the default string "true" decides the result.
        assertTrue(model.getBoolean("ui-reader-show-scrubber", Boolean.TRUE.toString()));
        assertEquals("bottom", model.getString("ui-touch-area", "bottom"));
        // "#80FF0000" parses as ARGB, alpha 0x80 and pure red, giving 0x80FF0000.
        assertEquals(0x80FF0000, model.getColor("css-glow", Color.WHITE));
        // "red-ish" cannot be parsed as a color, so the default is returned.
        assertEquals(Color.BLACK, model.getColor("css-box-text", Color.BLACK));
        assertEquals(Color.WHITE, model.getColor("css-basic-color", Color.WHITE));
    }
}
