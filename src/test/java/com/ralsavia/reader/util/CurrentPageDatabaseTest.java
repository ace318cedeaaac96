/*
 * Robolectric tests of CurrentPageDatabase, which stores a reading page per folio and issue pair.
 * A saved page is read back by a separate instance. Saving again overwrites the page. An unknown
 * pair gives 1, or the default the caller passes. Removing reports how many entries it deleted.
 */
package com.ralsavia.reader.util;

import static org.junit.Assert.assertEquals;

import com.ralsavia.paperlitsp.SPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class)
public class CurrentPageDatabaseTest {

    @Test
    public void readingPositionIsStoredAndReadBack() {
        // A new instance does the read, so the page has to be kept outside the object that saved
        // it.
        new CurrentPageDatabase().saveCurrentPage(12, "folio", "issue42");

        assertEquals(12, new CurrentPageDatabase().getCurrentPage("folio", "issue42"));
    }

    @Test
    public void positionIsUpdatedPerFolioAndFallsBackToDefaultWhenMissingOrRemoved() {
        CurrentPageDatabase db = new CurrentPageDatabase();
        db.saveCurrentPage(3, "folio", "issue42");
        // The second save for the same folio and issue replaces 3, so the read gives 8.
        db.saveCurrentPage(8, "folio", "issue42");

        assertEquals(8, db.getCurrentPage("folio", "issue42"));
        assertEquals(1, db.getCurrentPage("other", "issue42"));
        assertEquals(5, db.getCurrentPage("other", "issue42", 5));

        // The first remove deletes one entry and the second finds none. After that the
        // two-argument read falls back to 1.
        assertEquals(1, db.removeCurrentPage("folio", "issue42"));
        assertEquals(0, db.removeCurrentPage("folio", "issue42"));
        assertEquals(1, db.getCurrentPage("folio", "issue42"));
    }
}
