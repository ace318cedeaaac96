/*
 * Base for the issue screens: reads the publication id, issue id, page number and issue directory
 * from saved state or arguments, and makes a fresh BookmarkStore. It reports to the host activity
 * through IssueFragmentListener, telling it the issue is ready as soon as the fragment attaches,
 * which comes before onCreate, and that it is gone in onDestroy. Subclasses call super first and
 * then read their own keys or cast the activity to their own listener.
 */
package com.ralsavia.hpubreader.common.view.fragment;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralsavia.reader.model.bookmark.store.BookmarkStore;

public abstract class IssueFragment extends Fragment {

    public static final String TAG = IssueFragment.class.getSimpleName();

    protected IssueFragmentListener callbacks;

    protected String publicationId;
    protected String issueId;
    /**
     * Stays null if neither saved state nor arguments exist; otherwise getInt fills it, giving 0
     * when the key is missing.
     */
    protected Integer pageNumber;
    protected String issueDir;
    protected BookmarkStore bookmarkStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses must save these same keys for them to come back after recreation.
        if (savedInstanceState != null) {
            publicationId = savedInstanceState.getString("READER_INTENT_PUBLICATION_ID");
            issueId = savedInstanceState.getString("READER_INTENT_ISSUE_ID");
            pageNumber = savedInstanceState.getInt("READER_INTENT_PAGE_NUMBER");
            issueDir = savedInstanceState.getString("READER_INTENT_ISSUE_DIR");
        }
        else if (getArguments() != null) {
            publicationId = getArguments().getString("READER_INTENT_PUBLICATION_ID");
            issueId = getArguments().getString("READER_INTENT_ISSUE_ID");
            pageNumber = getArguments().getInt("READER_INTENT_PAGE_NUMBER");
            issueDir = getArguments().getString("READER_INTENT_ISSUE_DIR");
        }
        bookmarkStore = new BookmarkStore();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callbacks = (IssueFragmentListener)activity;
            // Called inside the try, so a ClassCastException thrown by onIssueReady itself is also
            // reported as a missing interface.
            callbacks.onIssueReady();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteraction");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null only if the fragment never attached.
        if(callbacks != null) {
            callbacks.onIssueDestroyed();
        }
    }

    public interface IssueFragmentListener {
        public void onIssueReady();
        public void onIssueDestroyed();
    }


}
