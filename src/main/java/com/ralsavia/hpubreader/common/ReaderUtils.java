/*
 * Helpers for the reader: one builds the thumbnail image path for a page, and the other finds the
 * stored bookmark that matches a page name.
 */
package com.ralsavia.hpubreader.common;

import android.util.Log;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.model.bookmark.BookmarkItem;
import com.ralsavia.reader.model.bookmark.BookmarkList;

public class ReaderUtils {
	public static final String TAG = ReaderUtils.class.getSimpleName();

	public static String thumbnailPath(String basePath, String pageName) {
		// basePath is joined without a separator, so it must end with one: "/data/issue/" and
		// "p1.html" give "/data/issue/assets/images/pagethumb_p1.jpg". replace acts on every
		// "html" in the whole string, base path included.
		String thumb = basePath + "assets/images/pagethumb_" + pageName;
        return thumb.replace("html", "jpg");
    }

	public static BookmarkItem findBookmark(BookmarkList bookmarks, String pageName) {
		// Linear scan that returns the first bookmark whose page name matches; an empty list or no
		// match gives null.
		for (BookmarkItem bookmark : bookmarks) {
			if (StringUtils.isEqual(bookmark.getPageName(), pageName)) {
				Log.d(TAG, "loadCurrentPageBookmark: bookmark FOUND!");
				return bookmark;
			}
		}

		return null;
	}
}
