/*
 * Shows a download screen for one issue: it loads the cover image in the background, starts a
 * download job each time its view is built, moves a progress bar as the job reports, and tells the
 * host activity when the job completes. Ids and URLs come from the arguments built by newInstance
 * or from saved state. downloadManager and taskExecutor must be set before onCreateView runs,
 * since both are used there. The cancel text stops the job, saves the issue on a separate thread
 * and then leaves the screen with a back press.
 */
package com.ralsavia.hpubreader.common.view.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.hpubreader.ViewBinderRegistry;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.reader.model.DownloadJob;
import com.ralsavia.reader.model.DownloadJobListener;
import com.ralsavia.reader.model.IssueDownloader;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.cache.AssetLoader;

public class IssueDownloadFragment extends IssueFragment {

    public static final String TAG = IssueDownloadFragment.class.getSimpleName();
    protected DownloadCallbacks downloadCallbacks;
    /**
     * Package-private so IssueDownloadFragmentInjector can fill it; startDownload and
     * saveInterruptedDownload both use it.
     */
    ReaderHelper downloadManager;
    /**
     * Package-private for the injector; onCreateView runs the cover load on it.
     */
    TaskExecutor taskExecutor;
    private String coverUrl;
    private String downloadUrl;

    private ImageView coverImageView;
    private TextView messageTextView;
    private TextView cancelTextView;
    private ProgressBar progressBar;

    /**
     * The job from the latest startDownload; null until the first view is built.
     */
    private DownloadJob downloadJob;

    /**
     * The superclass onCreate reads the ids and issue directory from these arguments, and this
     * class's onCreate reads the two URLs. The issue's cover URI must be non-null, as toString is
     * called on it.
     */
    public static IssueDownloadFragment newInstance(IssueModel issue, String downloadUrl) {
        Bundle args = new Bundle();
        args.putString("READER_INTENT_PUBLICATION_ID", issue.getPublicationId());
        args.putString("READER_INTENT_ISSUE_ID", issue.getIssueId());
        args.putString("arg_cover_url", issue.getCoverUri().toString());
        args.putString("arg_download_url", downloadUrl);
        args.putString("READER_INTENT_ISSUE_DIR", AssetLoader.getInstance().issueDirectory(issue));
        IssueDownloadFragment fragment = new IssueDownloadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding happens here, before onCreateView, which needs taskExecutor and downloadManager.
        ViewBinderRegistry.bindDownloadFragment(this);

        // Saved state wins over arguments, so the values written in onSaveInstanceState survive
        // recreation; issueDir is read by the superclass from the same source.
        if (savedInstanceState != null) {
            publicationId = savedInstanceState.getString("READER_INTENT_PUBLICATION_ID");
            issueId = savedInstanceState.getString("READER_INTENT_ISSUE_ID");
            coverUrl = savedInstanceState.getString("arg_cover_url");
            downloadUrl = savedInstanceState.getString("arg_download_url");
        }
        else if (getArguments() != null) {
            publicationId = getArguments().getString("READER_INTENT_PUBLICATION_ID");
            issueId = getArguments().getString("READER_INTENT_ISSUE_ID");
            coverUrl = getArguments().getString("arg_cover_url");
            downloadUrl = getArguments().getString("arg_download_url");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reader_download, container, false);

        coverImageView = view.findViewById(R.id.issueCoverIv);
        messageTextView = view.findViewById(R.id.downloadMessageTv);
        cancelTextView = view.findViewById(R.id.downloadCancelTv);
        progressBar = view.findViewById(R.id.downloadProgressBar);

        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelDownload();
                // Cancelling first lets the job stop and the save start before the screen goes
                // back.
                getActivity().onBackPressed();
            }
        });

        // A null or empty cover URL leaves the image view as inflated. The bitmap is decoded on
        // the executor, and only the call that sets it on the view is posted through DisplayUtils.
        if(!StringUtils.isNullOrEmpty(coverUrl)) {
            taskExecutor.execute(new Runnable() {
                public void run() {
                    final Bitmap bitmap = DisplayUtils.getInstance().loadBitmap(coverUrl);
                    DisplayUtils.post(new Runnable() {
                        public void run() {
                            coverImageView.setImageBitmap(bitmap);
                        }
                    });
                }
            });

        }

        // Runs on every view creation, paired with the cancel in onDestroyView.
        startDownload();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The job reports to this view; onCreateView starts the download again with a new one.
        if (downloadJob != null) {
            downloadJob.cancel(true);
        }
    }

    /**
     * Does nothing when no job was ever started.
     */
    public void cancelDownload() {
        if(downloadJob != null) {
            downloadJob.cancel(true);
            saveInterruptedDownload();
        }
    }

    /**
     * Runs on a new plain thread so cancelDownload returns at once; the issue index is looked up
     * from the download URL and handed with the temp directory to downloadManager.saveIssue.
     */
    private void saveInterruptedDownload() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                String dir = DisplayUtils.getInstance().getTempDirectory();
                int index = AppPaths.findIssueIndex(AssetLoader.getInstance(), downloadUrl);
                downloadManager.saveIssue(new PPIssue(publicationId, issueId), index, dir);
            }
        };
        new Thread(r).start();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("READER_INTENT_PUBLICATION_ID", publicationId);
        outState.putString("READER_INTENT_ISSUE_ID", issueId);
        // Stored under the key IssueFragment.onCreate reads, so the issue directory survives
        // recreation.
        outState.putString("READER_INTENT_ISSUE_DIR", issueDir);
        outState.putString("arg_cover_url", coverUrl);
        outState.putString("arg_download_url", downloadUrl);
    }

    @Override
    public void onAttach(Activity activity) {
        // The superclass cast runs first, so the activity must implement both
        // IssueFragmentListener and DownloadCallbacks; either one missing throws
        // ClassCastException.
        super.onAttach(activity);
        try {
            downloadCallbacks = (DownloadCallbacks)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteraction");
        }
    }

    private void startDownload() {
        // Marks this issue as current in downloadManager before the job is made.
        downloadManager.setCurrentIssue(new PPIssue(publicationId, issueId));
        IssueDownloader downloader = new IssueDownloader();
        // The job is kept in the field so cancelDownload and onDestroyView can stop it; its
        // listener drives the activity callback and the progress bar.
        downloadJob = downloader.download(Uri.parse(downloadUrl), Uri.parse(downloadUrl),
                issueDir, new DownloadJobListener() {
            @Override
            public void onJobCompleted(DownloadJob downloadJob) {
                Log.d(TAG, "downloadJobCompleted");
                // Uses the activity cast in onAttach.
                downloadCallbacks.onDownloadCompleted();
            }
            @Override
            public void onProgressChanged(int progress, int total) {
                Log.d(TAG, "downloadJobProgressChanged: " + progress + ", bytes=" + total);
                // The bar (max 100) takes the percent done as given.
                progressBar.setProgress(progress);
            }
        });
        downloader.start(downloadJob);
    }

    /**
     * The host activity must implement this; onAttach enforces it.
     */
    public interface DownloadCallbacks {
        public void onDownloadCompleted();
    }





}
