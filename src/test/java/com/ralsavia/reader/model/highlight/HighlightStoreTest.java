/*
 * Checks that HighlightStore keeps a HighlightSnapshot per issue and publication. A copy is saved
 * and the original is changed afterwards, and a new store must still read only the saved
 * rectangle, while another publication has none.
 */
package com.ralsavia.reader.model.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HighlightStoreTest {

    @Test
    public void savedSnapshotsKeepTheirRectsAfterLaterEdits() {
        HighlightStore store = new HighlightStore(RuntimeEnvironment.getApplication());
        HighlightSnapshot highlights = store.getHighlights("i1", "pub");
        assertNull(highlights.getRects(0));
        highlights.setRects(new ArrayList<>(Arrays.asList(new Rect(0, 0, 10, 10))), 0);
        // Because a copy is saved and only the original gets the later Rect, the test shows
        // whether stored data follows edits made after save().
        store.save(new HighlightSnapshot(highlights));
        highlights.getRects(0).add(new Rect(5, 5, 6, 6));

        HighlightSnapshot read = new HighlightStore(RuntimeEnvironment.getApplication()).getHighlights("i1", "pub");
        assertEquals(Arrays.asList(new Rect(0, 0, 10, 10)), read.getRects(0));
        // Asking for the same issue under publication other gives no rectangles for page 0.
        assertNull(store.getHighlights("i1", "other").getRects(0));
    }
}
