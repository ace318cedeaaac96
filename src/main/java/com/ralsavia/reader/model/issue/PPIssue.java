/*
 * Describes one issue in two stages: a stub built from ids or from an IssueModel, carrying only
 * metadata and the uri that IssueLoader reads, and a loaded issue built from the JSON description,
 * which also fills the page, preview, section, part and article lists. The lists start empty and
 * only the JSON constructor adds to them, so a stub reports zero pages and no parts. Lookups by
 * page index or article URL scan those lists in order.
 */
package com.ralsavia.reader.model.issue;

import android.net.Uri;

import com.ralsavia.reader.model.Article;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.PPSection;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The issue the reader opens: ids and metadata, then, once loaded, its pages, PDF parts, sections
 * and articles.
 */
public class PPIssue {

    private String publicationId;
    private String issueId;
    private String code;
    private String title;
    private String subtitle;
    private String publicationTitle;
    private String version;
    private boolean purchased;
    private String source;
    /** Where the issue's description is, for IssueLoader. */
    Uri uri;
    private Uri coverUri;
    private boolean preview;
    private final List<Integer> previewPages = new ArrayList<>();
    private final List<String> pages = new ArrayList<>();
    private final List<PPSection> sections = new ArrayList<>();
    private final List<PPPart> parts = new ArrayList<>();
    private final List<Article> articles = new ArrayList<>();

    public PPIssue(String publicationId, String issueId) {
        this.publicationId = publicationId;
        this.issueId = issueId;
    }

    /**
     * A stub with the model's ids and metadata; a null model gives an empty stub.
     */
    public PPIssue(IssueModel model) {
        // Only a PURCHASED model gives purchased true; FREE, CONSUMABLE and PAID all give false.
        if (model != null) {
            publicationId = model.getPublicationId();
            issueId = model.getIssueId();
            code = model.getCode();
            title = model.getTitle();
            subtitle = model.getSubtitle();
            publicationTitle = model.getMagazineName();
            purchased = model.getAccessType() == AccessType.PURCHASED;
            coverUri = model.getCoverUri();
            // Copied into the package-private uri so IssueLoader can fetch the description for
            // this stub.
            uri = model.getUri();
        }
    }

    /**
     * A loaded issue, from the JSON description of its content.
     */
    public PPIssue(JSONObject json) {
        // optString gives an empty string for a missing id; IssueLoader adds the stub's ids to the
        // JSON first, so a description without them keeps the stub's.
        this(json.optString("publicationId"), json.optString("issueId"));
        code = json.optString("code");
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        publicationTitle = json.optString("publicationTitle");
        version = json.optString("version");
        purchased = json.optBoolean("purchased");
        // Unlike the other texts, source and cover default to null when absent, so a missing cover
        // gives a null coverUri rather than an empty one.
        source = json.optString("source", null);
        String cover = json.optString("cover", null);
        coverUri = cover != null ? Uri.parse(cover) : null;
        preview = json.optBoolean("preview");
        // Every array is optional: a missing one leaves its list empty. A preview page that isn't
        // a number is read as 0 by optInt.
        JSONArray array = json.optJSONArray("previewPages");
        for (int i = 0; array != null && i < array.length(); i++) {
            previewPages.add(array.optInt(i));
        }
        array = json.optJSONArray("pages");
        for (int i = 0; array != null && i < array.length(); i++) {
            pages.add(array.optString(i));
        }
        array = json.optJSONArray("sections");
        for (int i = 0; array != null && i < array.length(); i++) {
            sections.add(new PPSection(array.optJSONObject(i)));
        }
        array = json.optJSONArray("parts");
        for (int i = 0; array != null && i < array.length(); i++) {
            parts.add(new PPPart(array.optJSONObject(i)));
        }
        array = json.optJSONArray("articles");
        for (int i = 0; array != null && i < array.length(); i++) {
            articles.add(new Article(array.optJSONObject(i)));
        }
    }

    public String getId() {
        return issueId;
    }

    public String getCode() {
        return code;
    }

    public String getIssueId() {
        return issueId;
    }

    public String getPublicationId() {
        return publicationId;
    }

    /** The magazine is the publication. */
    public String getMagazineId() {
        return publicationId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPublicationTitle() {
        return publicationTitle;
    }

    public String getVersion() {
        return version;
    }

    public boolean isPurchased() {
        return purchased;
    }

    /** The URL of the issue's archive. */
    public String getSource() {
        return source;
    }

    public Uri getCoverUri() {
        return coverUri;
    }

    public int getPageCount() {
        return pages.size();
    }

    /** The page's URL. */
    public Object getPage(int position) {
        // Indexes the pages list directly, so a position outside 0 to getPageCount() minus one
        // throws IndexOutOfBoundsException.
        return pages.get(position);
    }

    public boolean isPreview() {
        return preview;
    }

    /** One-based numbers of the pages a preview shows. */
    public List<Integer> getPreviewPages() {
        // Returns the live list, not a copy; getPreviewPageNumbers returns the same list.
        return previewPages;
    }

    public List<Integer> getPreviewPageNumbers() {
        return previewPages;
    }

    public List<PPSection> getSections() {
        return sections;
    }

    public List<PPPart> getParts() {
        return parts;
    }

    /**
     * The part holding the zero-based page, or null when no part does.
     */
    public PPPart getPartForPage(int pageIndex) {
        // Each part covers the half-open range from its first page index up to that index plus its
        // page count: for a part starting at 4 with 3 pages, indexes 4, 5 and 6 match and 7 does
        // not. If ranges overlap, the first matching part in list order wins.
        for (PPPart part : parts) {
            if (pageIndex >= part.getFirstPageIndex()
                    && pageIndex < part.getFirstPageIndex() + part.getPageCount()) {
                return part;
            }
        }
        return null;
    }

    public List<Article> getArticles() {
        return articles;
    }

    /** The article with that URL, or null. */
    public Article getArticleByUrl(String articleUrl) {
        // Scans in list order and returns the first article whose URL equals the argument.
        for (Article article : articles) {
            if (article.getUrl().equals(articleUrl)) {
                return article;
            }
        }
        return null;
    }
}
