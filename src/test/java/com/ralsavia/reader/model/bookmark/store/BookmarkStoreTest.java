/*
 * Saves two bookmarks through one BookmarkStore and reads them through a new one. The test checks
 * that BookmarkItem.create and buildPageId produce the same page id, that the id changes with the
 * last flag, that findBookmarks filters by publication, and that deleteItem also removes the
 * bookmark's snapshot file.
 */
package com.ralsavia.reader.model.bookmark.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralsavia.reader.model.bookmark.BookmarkItem;
import com.ralsavia.reader.model.bookmark.BookmarkList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookmarkStoreTest {

    @Test
    public void bookmarksAreSavedFoundAndDeletedWithTheirData() throws Exception {
        File snapshot = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b1.jpg");
        // The snapshot file must exist before deletion, so that its removal can be observed.
        snapshot.createNewFile();
        String page3 = BookmarkItem.create("pub", "i1", 3, "hpub", true);
        BookmarkItem first = new BookmarkItem("pub", "i1", page3, "March", null, snapshot.getPath());
        BookmarkItem other = new BookmarkItem("mag", "i9", BookmarkItem.create("mag", "i9", 1, "hpub", true), "Other", null, null);
        BookmarkList list = new BookmarkList();
        list.add(first);
        list.add(other);
        new BookmarkStore().saveList(list);

        // A new instance can only see the bookmarks if saveList persisted them beyond the first
        // store.
        BookmarkStore store = new BookmarkStore();
        assertEquals(page3, store.getBookmarks().get(0).getPageName());
        assertEquals(page3, BookmarkItem.buildPageId("pub", "i1", 3, "hpub", true));
        assertFalse(page3.equals(BookmarkItem.create("pub", "i1", 3, "hpub", false)));
        // With the publication list ["mag"] and a null second argument, only the bookmark for mag
        // is returned.
        assertEquals(Arrays.asList(other), store.findBookmarks(Arrays.asList("mag"), null));

        store.deleteItem(first);
        assertEquals(Arrays.asList(other), store.get());
        // Deleting the bookmark also deletes the file at its snapshot path.
        assertFalse(snapshot.exists());
    }
}
