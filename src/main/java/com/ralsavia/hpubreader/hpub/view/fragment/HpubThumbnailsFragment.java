/*
 * Shows the issue's pages as a grid of thumbnails and passes the tapped page position to the
 * listener. The book JSON is read in onCreate from saved state, or else from the arguments that
 * newInstance fills. The ids and issue directory used in onCreateView are not declared here and
 * belong to the superclass. onSaveInstanceState writes the same four keys that newInstance puts
 * into the arguments.
 */
package com.ralsavia.hpubreader.hpub.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.view.fragment.IssueThumbnailsFragment;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.adapter.ThumbnailAdapter;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.log.Logger;

public class HpubThumbnailsFragment extends IssueThumbnailsFragment {

    public static final String TAG = HpubThumbnailsFragment.class.getSimpleName();

    /**
     * Stays null when there is neither saved state nor arguments.
     */
    protected BookJson bookJson;

    private ThumbnailAdapter adapter;

    /**
     * Creates a new fragment instance.
     *
     * @param issue Issue.
     * @return Fragment instance.
     */
    public static HpubThumbnailsFragment newInstance(IssueModel issue, String issueDir, BookJson bookJson) {
        HpubThumbnailsFragment fragment = new HpubThumbnailsFragment();
        Bundle args = new Bundle();
        // These keys match the ones written in onSaveInstanceState.
        args.putString("READER_INTENT_PUBLICATION_ID", issue.getPublicationId());
        args.putString("READER_INTENT_ISSUE_ID", issue.getIssueId());
        args.putString("READER_INTENT_ISSUE_DIR", issueDir);
        args.putParcelable("READER_INTENT_BOOK_JSON", bookJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            bookJson = savedInstanceState.getParcelable("READER_INTENT_BOOK_JSON");
        } else if ((getArguments() != null)) {
            bookJson = getArguments().getParcelable("READER_INTENT_BOOK_JSON");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reader_recyclerview, container, false);

        RecyclerView rv = view.findViewById(R.id.rv);
        // The column count comes from an integer resource, so it can differ between device
        // configurations.
        rv.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.thumbnails_columns)));

        // bookmarkStore is read once, when the view is created, and later changes are not passed to
        // the adapter.
        adapter = new ThumbnailAdapter(publicationId, issueId, "hpub", bookJson, issueDir, bookmarkStore.get(), new ThumbnailAdapter.OnThumbnailClickListener() {
            @Override
            public void onThumbnailClick(int pagePosition) {

                Logger.logInfo(TAG + " - Page click: " + pagePosition);
                // The position is forwarded exactly as the adapter reports it.
                listener.onThumbnailSelected(pagePosition);
            }
        });

        rv.setAdapter(adapter);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only bookJson is read back in this class; the other three values are saved under the
        // same names newInstance uses.
        outState.putString("READER_INTENT_PUBLICATION_ID", publicationId);
        outState.putString("READER_INTENT_ISSUE_ID", issueId);
        outState.putString("READER_INTENT_ISSUE_DIR", issueDir);
        outState.putParcelable("READER_INTENT_BOOK_JSON", bookJson);
    }
}
