/*
 * Reads the issue's book.json through BookJsonLoader, keeps the parsed BookJson in the book field,
 * and passes it to the reader fragment, thumbnails fragment and page adapter that this activity
 * creates. The book field stays null until onParsed succeeds, so loadIssueData has to report
 * onLoaded before createReaderFragment, createThumbnailsFragment or createPageAdapter are used.
 * When the user accepts the republish dialog, the issue is downloaded again, and loadIssue runs
 * again once the store listener reports it as stored.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.common.parse.ParseFailedException;
import com.ralsavia.hpubreader.common.TextFileParser;
import com.ralsavia.hpubreader.common.view.reader.ReaderActivity;
import com.ralsavia.hpubreader.common.view.reader.ReaderPageAdapter;
import com.ralsavia.hpubreader.common.view.fragment.IssueReaderFragment;
import com.ralsavia.hpubreader.common.view.fragment.IssueThumbnailsFragment;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.BookJsonLoader;
import com.ralsavia.hpubreader.hpub.view.fragment.HpubReaderFragment;
import com.ralsavia.hpubreader.hpub.view.fragment.HpubThumbnailsFragment;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.display.PageAdapter;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.IssueStoreListener;
import com.ralsavia.reader.util.cache.AssetLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * This Activity encapsulates all the processes related to
 * the HPUB reading session.
 */
public class HpubReaderActivity extends ReaderActivity {

    public static final String TAG = HpubReaderActivity.class.getSimpleName();

    /**
     * Holds the republish dialog while it is showing; showRepublishDialog builds no second dialog
     * while this is set, and the dialog's click handler sets it back to null.
     */
    private Dialog republishDialog;

    private BookJson book;

    /**
     * Called after a republished issue has been stored, so the reader reloads the new files
     * through the inherited loadIssue.
     */
    private void onIssueRepublished() {
        loadIssue();
    }

    /**
     * The file read is the issue directory from AssetLoader plus "book.json". An IOException from
     * parseFile is turned into callback.onError, but a ParseFailedException is not caught here and
     * goes to the caller.
     */
    @Override
    public void loadIssueData(final ReaderLoadCallback callback) throws ParseFailedException {
        AssetLoader assetLoader = AssetLoader.getInstance();
        try {
            new BookJsonLoader().parseFile(
                    assetLoader.getIssuePath(issue) + "book.json",
                    new TextFileParser.ParseListener<BookJson>() {
                        @Override
                        public void onParsed(BookJson parsed) {
                            Log.d(TAG, "onMetadataParsed: " + parsed.getTitle());
                            // Any exception from toJSON or the setters turns into a toast and
                            // onError, rather than a crash on the parse callback.
                            try {
                                Log.d(TAG, "THE RAW BOOK.JSON IS: " + parsed.toJSON().toString());
                                // The parsed book is stored first; the magazine name then comes
                                // from issueModel, and the issue name is copied from the book's
                                // own title.
                                book = parsed;
                                book.setMagazineName(issueModel.getMagazineName());
                                book.setIssueName(parsed.getTitle());
                                if (callback != null) callback.onLoaded();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                Toast.makeText(
                                        HpubReaderActivity.this,
                                        "Not valid book.json found!",
                                        Toast.LENGTH_LONG).show();
                                if (callback != null) callback.onError();
                            }

                        }
                    });
        } catch (IOException ex) {
            ex.printStackTrace();
            if (callback != null) callback.onError();
        }
    }

    @Override
    public IssueReaderFragment createReaderFragment() {
        AssetLoader assetLoader = AssetLoader.getInstance();
        // Preview page numbers from the issue are one-based, while the book's preview pages are
        // zero-based content indices. For example, preview pages 1, 2 and 5 become 0, 1 and 4, so
        // the pager shows three pages mapped to those entries of the contents list.
        if (isPreviewMode()) {
            book.enablePreview(true);
            List<Integer> affectedPages = new ArrayList<>();
            for (int page : issue.getPreviewPageNumbers()) {
                affectedPages.add(page - 1);
            }
            book.setPreviewPages(affectedPages);
        }

        // pageIndex is one-based (0: none); the fragment takes a zero-based page, -1 for none.
        return HpubReaderFragment.newInstance(
                issueModel,
                pageIndex - 1,
                assetLoader.getIssuePath(issue),
                book);
    }

    @Override
    public IssueThumbnailsFragment createThumbnailsFragment() {
        AssetLoader assetLoader = AssetLoader.getInstance();
        return HpubThumbnailsFragment.newInstance(
                issueModel,
                assetLoader.getIssuePath(issue),
                book);
    }

    @Override
    public void showRepublishDialog(final String prefKey, String magazineName, final SharedPreferences prefs, final PPIssue issue) {
        // Any button press ends up applying the editor and clearing republishDialog. Yes removes
        // the stored key and starts a new download, No stores the issue's current version under
        // the key, and any other button applies the editor unchanged.
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor edit = prefs.edit();
                switch (which) {
                    case Dialog.BUTTON_POSITIVE:
                        // remove the pref
                        edit.remove(prefKey);
                        // republish the issue
                        republishIssue(issue);
                        break;

                    case Dialog.BUTTON_NEGATIVE:
                        edit.putString(prefKey, issue.getVersion());
                        break;
                }
                edit.apply();
                // finally nullify the current dialog ref
                republishDialog = null;
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sp_republish_title));

        // A new Builder is made on every call, but it is shown only when no dialog is held, so
        // repeated calls show at most one dialog.
        if (republishDialog == null) {
            republishDialog = builder.setMessage(getString(R.string.sp_republish_message))
                    .setPositiveButton(getString(R.string.sp_yes), dialogClickListener)
                    .setNegativeButton(getString(R.string.sp_no), dialogClickListener)
                    .show();
        }
    }

    /**
     * The issue is given to issueLoader even when it is null, but a download starts only for a
     * non-null issue.
     */
    private void republishIssue(final PPIssue issue) {
        // get core model reference
        final ReaderModel readerModel = DisplayUtils.getInstance().getReaderModel();
        // create the IssueStoreListener
        IssueStoreListener issueStoreListener = new IssueStoreListener() {
            @Override
            public void onIssueStored(PPIssue issueFromListener) {
                // The store callback does not call onIssueRepublished directly; it hands it to
                // DisplayUtils.runOnUiThread, which then calls loadIssue.
                DisplayUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onIssueRepublished();
                    }
                });
            }
        };

        issueLoader.setIssue(issue);
        if (issue != null) {
            readerModel.downloadIssue(issue.getMagazineId(), issue.getIssueId(), issue.isPurchased(), issueStoreListener, false);
        }
    }

    @Override
    public PageAdapter createPageAdapter() {
        // Gets the same BookJson instance as the fragments, including any preview pages set in
        // createReaderFragment.
        return new ReaderPageAdapter(this, book);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public String getIssueKey() {
        return "hpub";
    }
}
