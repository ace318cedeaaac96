package com.ralsavia.reader.model.bookmark;

import java.util.ArrayList;

/**
 * The saved bookmarks.
 */
public class BookmarkList extends ArrayList<BookmarkItem> {
}
