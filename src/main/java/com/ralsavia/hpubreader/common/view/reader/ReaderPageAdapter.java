/*
 * Serves page and issue data for the reader's page display from the activity's current issue,
 * which it fetches again from ReaderActivity.getIssue on each call. Until the issue has loaded,
 * the issue-backed methods return an empty string, zero or null. Thumbnail paths combine the
 * issue's asset path with the contents list of the BookJson given at construction; preview,
 * alternative content and notes are not provided.
 */
package com.ralsavia.hpubreader.common.view.reader;

import android.net.Uri;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.ReaderUtils;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.reader.display.PageAdapter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPSection;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.AssetLoader;

import java.io.File;
import java.util.List;

public class ReaderPageAdapter implements PageAdapter {
    private final ReaderActivity activity;
    private final BookJson bookJson;

    public ReaderPageAdapter(ReaderActivity activity, BookJson bookJson) {
        this.activity = activity;
        this.bookJson = bookJson;
    }

    @Override
    public String getTitle(int position) {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getTitle() : "";
    }

    @Override
    public String getSubtitle(int position) {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getSubtitle() : "";
    }

    @Override
    public String getSummary(int position) {
        return "";
    }

    @Override
    public String getPageLabel(int position) {
        // The label is the sp_page string, a space and the position unchanged, so position 3 gives
        // that string followed by " 3".
        return activity == null ? "" : activity.getString(R.string.sp_page) + " " + position;
    }

    @Override
    public int getCount() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getPageCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        PPIssue issue = activity.getIssue();
        if (issue == null) {
            return null;
        }

        // For a preview issue, a position past the preview pages is clamped to their count: with 4
        // preview pages, position 6 is read as 4.
        if (issue.isPreview() && position > issue.getPreviewPages().size()) {
            position = issue.getPreviewPages().size();
        }

        return issue.getPage(position);
    }

    @Override
    public Uri getThumbnailUri(int index) {
        PPIssue issue = activity.getIssue();
        if (issue == null) {
            return null;
        }
        String basePath = AssetLoader.getInstance().getIssuePath(issue);
        // index is one-based against a zero-based list: index 1 reads the first entry, and 0 or an
        // index past the list size makes get throw IndexOutOfBoundsException.
        String href = bookJson.getContents().get(index - 1);
        File thumbnail = new File(ReaderUtils.thumbnailPath(basePath, href));

        return Uri.parse(thumbnail.getAbsolutePath());
    }

    @Override
    public Uri getPreviewUri(int position) {
        return null;
    }

    @Override
    public int getPageCount() {
        // Same value as getCount.
        return getCount();
    }

    @Override
    public Object getPageItem(int position) {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getPage(position) : null;
    }

    @Override
    public String getIssueId() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getId() : null;
    }

    @Override
    public Uri getCoverUri() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getCoverUri() : null;
    }

    @Override
    public String getDescription() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getSubtitle() : null;
    }

    @Override
    public List<PPSection> getSections() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getSections() : null;
    }

    @Override
    public String getPublicationTitle() {
        PPIssue issue = activity.getIssue();
        return issue != null ? issue.getPublicationTitle() : null;
    }

    @Override
    public int getPageNumber(int position) {
        // Positions map to page numbers unchanged.
        return position;
    }

    @Override
    public IssueModel getIssueModel() {
        return activity.getIssueModel();
    }

    @Override
    public Uri getAltUri(int page) {
        return null;
    }

    @Override
    public String getAltText(int page) {
        return null;
    }

    @Override
    public String getNote(int page) {
        return null;
    }
}
