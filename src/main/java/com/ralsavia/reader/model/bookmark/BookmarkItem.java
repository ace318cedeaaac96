package com.ralsavia.reader.model.bookmark;

/**
 * A saved page bookmark, found by its page key.
 */
public class BookmarkItem {

    private final String publicationId;
    private final String issueId;
    private final String pageName;
    private final String title;
    private final String coverUrl;
    private final String filePath;

    /**
     * @param pageName the key made by create
     * @param filePath the bookmark's stored data (e.g. the page snapshot), may be null
     */
    public BookmarkItem(String publicationId, String issueId, String pageName, String title,
                        String coverUrl, String filePath) {
        this.publicationId = publicationId;
        this.issueId = issueId;
        this.pageName = pageName;
        this.title = title;
        this.coverUrl = coverUrl;
        this.filePath = filePath;
    }

    /** The page key of a page of an issue in a reader. */
    public static String create(String publicationId, String issueId, int page, String readerKey, boolean readable) {
        return publicationId + "/" + issueId + "/" + readerKey + "/" + page + (readable ? "" : "/preview");
    }

    /** The same key as create. */
    public static String buildPageId(String publicationId, String issueId, int page, String readerKey, boolean readable) {
        return create(publicationId, issueId, page, readerKey, readable);
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getPageName() {
        return pageName;
    }

    public String getTitle() {
        return title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BookmarkItem && String.valueOf(pageName).equals(String.valueOf(((BookmarkItem) o).pageName));
    }

    @Override
    public int hashCode() {
        return String.valueOf(pageName).hashCode();
    }
}
