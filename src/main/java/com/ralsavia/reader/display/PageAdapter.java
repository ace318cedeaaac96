package com.ralsavia.reader.display;

import android.net.Uri;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPSection;

import java.util.List;

/**
 * The pages of the issue a reader shows, with their titles, thumbnails and notes.
 */
public interface PageAdapter {
    String getTitle(int position);

    String getSubtitle(int position);

    String getSummary(int position);

    String getPageLabel(int position);

    int getCount();

    Object getItem(int position);

    /**
     * index is one-based.
     */
    Uri getThumbnailUri(int index);

    Uri getPreviewUri(int position);

    int getPageCount();

    Object getPageItem(int index);

    String getIssueId();

    Uri getCoverUri();

    String getDescription();

    List<PPSection> getSections();

    String getPublicationTitle();

    int getPageNumber(int position);

    IssueModel getIssueModel();

    Uri getAltUri(int page);

    String getAltText(int page);

    String getNote(int page);
}
