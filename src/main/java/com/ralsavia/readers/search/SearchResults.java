/*
 * A single default find method gives any implementing type case-insensitive substring search over
 * an issue's articles.
 */
package com.ralsavia.readers.search;

import com.ralsavia.reader.model.Article;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Finds the articles of an issue whose title or text holds the query, ignoring case.
 */
public interface SearchResults {

    default List<Article> find(PPIssue issue, String query) {
        List<Article> found = new ArrayList<>();
        // Root-locale lower-casing keeps matching independent of the device language; a query of
        // only spaces becomes empty and finds nothing.
        String q = query.trim().toLowerCase(Locale.ROOT);
        if (issue == null || q.isEmpty()) {
            return found;
        }
        for (Article article : issue.getArticles()) {
            // The body is getText, or getContent when that is null, joined to the title by a
            // newline.
            String text = article.getTitle() + "\n" + (article.getText() != null ? article.getText() : article.getContent());
            if (text.toLowerCase(Locale.ROOT).contains(q)) {
                found.add(article);
            }
        }
        return found;
    }
}
