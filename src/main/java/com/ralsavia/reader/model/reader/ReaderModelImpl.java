/*
 * Manages the issues stored under files/issues/publicationId/issueId; each folder holds an
 * issue.json record whose waiting flag marks a download in progress. Listing, deleting and
 * verifying run one at a time on a single background thread shared by all instances and answer on
 * the main thread, while storeIssue and downloadIssue run on the caller's thread. Every record
 * write is followed by a local broadcast of the stored issue, and deletions broadcast the removed
 * issues. track saves each opened issue's archive URL and title, which downloadIssue and
 * issueDownloaded read back.
 */
package com.ralsavia.reader.model.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.reader.model.DownloadJob;
import com.ralsavia.reader.model.DownloadJobListener;
import com.ralsavia.reader.model.IssueDownloader;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.ArchiveModelListener;
import com.ralsavia.reader.model.issue.IssueModelImpl;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CompletionCallback;
import com.ralsavia.reader.util.IssueStoreListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Keeps each issue in its own folder, files/issues/publicationId/issueId, next to a record of it
 * (issue.json). An issue is on the device while its folder holds the record; the record says
 * whether its download is still running. An issue opened in a reader is remembered with its
 * archive's URL, so it can be downloaded again.
 */
public class ReaderModelImpl implements ReaderModel {

    /**
     * The downloaded action carries one PPArchivedIssue under EXTRA_ISSUE; the deleted action
     * carries a list of IssueModelImpl under EXTRA_DELETED_LIST.
     */
    public static final String ACTION_ISSUE_DOWNLOADED = "com.ralsavia.archive.NEW_ISSUE_DOWNLOADED";
    public static final String EXTRA_ISSUE = "PPArchivedIssue.intent.key";
    public static final String ACTION_ISSUES_DELETED = "com.ralsavia.archive.ISSUE_ARCHIVED_DELETED";
    public static final String EXTRA_DELETED_LIST = "com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST";
    private static final String RECORD = "issue.json";

    /**
     * Static, so tasks from every instance queue in submission order on one thread and never
     * overlap.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ReaderModelImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The folder of an issue's files. */
    public static File issueDirectory(Context context, String publicationId, String issueId) {
        return new File(new File(new File(context.getFilesDir(), "issues"), publicationId), issueId);
    }

    @Override
    public void loadArchive(final ArchiveModelListener listener, final ArrayList<String> publicationIds) {
        executor.execute(() -> {
            final ArrayList<PPArchivedIssue> issues = new ArrayList<>();
            // listFiles returns null when the issues folder doesn't exist yet, which the loop
            // conditions treat as empty, so the listener still gets an empty list.
            File[] publications = new File(context.getFilesDir(), "issues").listFiles();
            for (int i = 0; publications != null && i < publications.length; i++) {
                // A null filter keeps every publication; otherwise folder names are matched
                // against the ids.
                if (publicationIds != null && !publicationIds.contains(publications[i].getName())) {
                    continue;
                }
                File[] folders = publications[i].listFiles();
                for (int j = 0; folders != null && j < folders.length; j++) {
                    // Folders without a readable record, corrupt ones included, are skipped.
                    PPArchivedIssue issue = readRecord(folders[j]);
                    if (issue != null) {
                        issues.add(issue);
                    }
                }
            }
            mainHandler.post(() -> listener.onArchiveLoaded(issues));
        });
    }

    @Override
    public void deleteIssues(final ArrayList<PPArchivedIssue> issues, final CompletionCallback callback) {
        executor.execute(() -> {
            final ArrayList<IssueModel> deleted = new ArrayList<>();
            for (PPArchivedIssue issue : issues) {
                deleteTree(issueDirectory(context, issue.getPublicationId(), issue.getIssueId()));
                // Built from the archived issue, so each broadcast model is DOWNLOADING or
                // ARCHIVED as the issue was before deletion.
                deleted.add(new IssueModelImpl(issue));
            }
            // The broadcast is sent before the callback runs, both on the main thread.
            mainHandler.post(() -> {
                Intent intent = new Intent(ACTION_ISSUES_DELETED);
                intent.putParcelableArrayListExtra(EXTRA_DELETED_LIST, deleted);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                callback.onDone();
            });
        });
    }

    /**
     * Complete means recorded, no longer downloading, and with files beside the record.
     */
    @Override
    public void verifyIssue(String publicationId, String issueId, final VerifyCallback callback) {
        final File folder = issueDirectory(context, publicationId, issueId);
        executor.execute(() -> {
            PPArchivedIssue issue = readRecord(folder);
            String[] files = folder.list();
            // More than one entry is needed because the record itself is one: a folder holding
            // only issue.json fails, as does a missing folder, whose list is null.
            final boolean ok = issue != null && !issue.isWaiting() && files != null && files.length > 1;
            mainHandler.post(() -> callback.onVerified(ok));
        });
    }

    @Override
    public void track(PPIssue issue) {
        String key = issue.getPublicationId() + "/" + issue.getIssueId();
        // SharedPreferences treats a null string as a removal, so an issue opened without a source
        // loses any earlier URL and can't be downloaded again until it is reopened with one.
        prefs().edit()
                .putString("lastPublicationId", issue.getPublicationId())
                .putString("lastIssueId", issue.getIssueId())
                .putLong("lastOpened", System.currentTimeMillis())
                .putString("source/" + key, issue.getSource())
                .putString("title/" + key, issue.getTitle())
                .apply();
    }

    /**
     * Only an issue opened before can be downloaded again: without its archive's URL nothing
     * happens.
     */
    @Override
    public void downloadIssue(final String publicationId, final String issueId, boolean purchased,
                              final IssueStoreListener listener, boolean silent) {
        String key = publicationId + "/" + issueId;
        String source = prefs().getString("source/" + key, null);
        // Without a saved URL the method returns and the listener is never called.
        if (source == null) {
            return;
        }
        File folder = issueDirectory(context, publicationId, issueId);
        PPArchivedIssue old = readRecord(folder);
        // An earlier record keeps its date and journal flag; otherwise the date is today and
        // journal is false. The title comes from track, empty if none was saved.
        PPArchivedIssue issue = new PPArchivedIssue(publicationId, issueId, prefs().getString("title/" + key, ""),
                old != null ? old.getDate() : today(), old != null && old.isJournal(), purchased, null);
        // Marked as waiting before the download begins, so loadArchive lists it and verifyIssue
        // rejects it in the meantime; in this class only issueDownloaded clears the flag.
        issue.setWaiting(true);
        try {
            storeIssue(issue);
        } catch (IOException e) {
            e.printStackTrace();
            // If the record can't be written, the download isn't started and the listener isn't
            // told.
            return;
        }
        IssueDownloader downloader = new IssueDownloader();
        // The archive URL is passed as both URIs, with the issue's folder as the target.
        downloader.start(downloader.download(Uri.parse(source), Uri.parse(source), folder.getPath(),
                new DownloadJobListener() {
                    @Override
                    public void onJobCompleted(DownloadJob job) {
                        // The listener gets a stub with only the two ids.
                        listener.onIssueStored(new PPIssue(publicationId, issueId));
                    }

                    @Override
                    public void onProgressChanged(int progress, int total) {
                    }
                }));
    }

    /**
     * Records as downloaded an issue whose archive was unpacked into the folder, when the folder is
     * an issue folder. Without an earlier record the title comes from the HPUB book.json, else from
     * the issue's opening (track).
     */
    public static void issueDownloaded(Context context, File folder) throws IOException {
        File publication = folder.getParentFile();
        // Only a folder two levels below files/issues qualifies, and File.equals compares paths,
        // so the folder must be given in the same form as getFilesDir(). Any other folder returns
        // without recording.
        if (publication == null || !new File(context.getFilesDir(), "issues").equals(publication.getParentFile())) {
            return;
        }
        PPArchivedIssue issue = readRecord(folder);
        // An existing record keeps all its fields; only waiting is cleared.
        if (issue == null) {
            String title = "";
            try {
                title = new JSONObject(new String(Files.readAllBytes(new File(folder, "book.json").toPath()),
                        StandardCharsets.UTF_8)).optString("title");
            } catch (IOException | JSONException e) {
                // no book.json (a PDF issue): the title recorded when the issue was opened
                title = new ReaderModelImpl(context).prefs().getString("title/" + publication.getName() + "/" + folder.getName(), "");
            }
            // A record made here is dated today and marked neither journal nor purchased.
            issue = new PPArchivedIssue(publication.getName(), folder.getName(), title, today(), false, false, null);
        }
        issue.setWaiting(false);
        // The method is static, so a fresh instance supplies storeIssue, which also broadcasts.
        new ReaderModelImpl(context).storeIssue(issue);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("ReaderModel", Context.MODE_PRIVATE);
    }

    private static String today() {
        // Locale.US keeps the year-month-day digits ASCII whatever the device language; the day
        // follows the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * Records the issue in its folder and tells the archive: once with waiting set when the
     * download starts, and again when it is over.
     */
    public void storeIssue(PPArchivedIssue issue) throws IOException {
        File folder = issueDirectory(context, issue.getPublicationId(), issue.getIssueId());
        // mkdirs also creates a missing publication folder; an existing folder passes the
        // isDirectory check.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        try (FileOutputStream out = new FileOutputStream(new File(folder, RECORD))) {
            out.write(toJson(issue).getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        final Intent intent = new Intent(ACTION_ISSUE_DOWNLOADED);
        intent.putExtra(EXTRA_ISSUE, issue);
        // Posted so that receivers run on the main thread even when storeIssue is called from
        // another thread.
        mainHandler.post(() -> LocalBroadcastManager.getInstance(context).sendBroadcast(intent));
    }

    /**
     * The directory isn't stored: readRecord takes it from the folder the record sits in.
     */
    private static String toJson(PPArchivedIssue issue) throws JSONException {
        return new JSONObject()
                .put("publicationId", issue.getPublicationId())
                .put("issueId", issue.getIssueId())
                .put("title", issue.getTitle())
                .put("date", issue.getDate())
                .put("journal", issue.isJournal())
                .put("purchased", issue.isPurchased())
                .put("waiting", issue.isWaiting())
                .toString();
    }

    /** The issue recorded in the folder, or null when there is none. */
    private static PPArchivedIssue readRecord(File folder) {
        File record = new File(folder, RECORD);
        if (!record.isFile()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(record.toPath()), StandardCharsets.UTF_8));
            // getString throws without publicationId or issueId, and then the record reads as
            // missing; the other fields default to empty text or false.
            PPArchivedIssue issue = new PPArchivedIssue(json.getString("publicationId"), json.getString("issueId"),
                    json.optString("title"), json.optString("date"), json.optBoolean("journal"),
                    json.optBoolean("purchased"), folder.getAbsolutePath());
            issue.setWaiting(json.optBoolean("waiting"));
            return issue;
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Children go first because File.delete removes only an empty directory; for a plain file
     * listFiles is null and the file is deleted directly.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        file.delete();
    }
}
