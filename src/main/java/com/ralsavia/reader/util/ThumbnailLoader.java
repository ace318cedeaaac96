package com.ralsavia.reader.util;

/**
 * Gives the path of an issue cover sized for a width.
 */
public interface ThumbnailLoader {

    String getCoverPath(String baseUrl, int size, String publicationId, String issueId, int preferredWidth);
}
