/*
 * Loads the issue passed in the intent, then serves its pages to PPReaderView by opening each
 * part's downloaded PDF in one shared engine and mapping issue page indexes to part-local ones.
 * Parts still missing are fetched in turn, and each finished download redraws the view and
 * rechecks the whole issue, recording it once every part is on the device. The position travels
 * one-based through the intent, the saved state and the preferences, but the view works
 * zero-based, so each hand-over adds or subtracts one. Highlights and notes are read from the
 * stores when the issue is shown and drawn over each page; thumbnails use their own engines, one
 * per part.
 */
package com.ralsavia.reader.pdf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;


import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.pdf.PdfEngine;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.ReaderActivity;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.ToolbarMode;
import com.ralsavia.reader.controller.IssueSource;
import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPPart;
import com.ralsavia.reader.model.PageCapture;
import com.ralsavia.reader.model.highlight.HighlightSnapshot;
import com.ralsavia.reader.model.highlight.HighlightStore;
import com.ralsavia.reader.model.issue.IssueLoader;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.model.note.Note;
import com.ralsavia.reader.model.note.NoteStore;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.model.reader.ReaderModelImpl;
import com.ralsavia.reader.pdf.loader.PdfLoader;
import com.ralsavia.reader.util.cache.ContentLoadListener;
import com.ralsavia.readers.Injector;
import com.ralsavia.readers.ReaderHost;
import com.ralsavia.readers.ShareHelper;
import com.ralsavia.readers.StateChange;
import com.ralsavia.readers.thumbnails.ThumbnailsFragment;
import com.ralsavia.readers.ui.ReaderType;
import com.ralsavia.readers.ui.ReaderUiController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The PDF reader: loads the issue's description, shows its parts' pages (downloading a part when
 * needed) and hosts the reader tools: toolbar commands, ToC, thumbnails, bookmarks, search, page
 * scrubber, selection, highlights and notes (stored, and drawn on the pages), share.
 */
public class PPPdfReaderActivity extends ReaderHost implements ReaderActivity, PageCapture,
        ThumbnailsFragment.ThumbnailSource, PPReaderView.PageSource {

    /**
     * The parcelable IssueModel to open; newIntent puts it in.
     */
    public static final String EXTRA_ISSUE = "paperlitsp.issuemodel";
    /** One-based. */
    public static final String EXTRA_PAGE = "READER_INTENT_PAGE_NUMBER";
    /**
     * Menu item ids for the configured toolbar commands start here, so that id minus this base is
     * the command's index in commands.
     */
    private static final int COMMAND_ID_BASE = 1000;

    /**
     * These three fields are set from outside through PPPdfReaderActivityInjector and may stay
     * null; every use checks for null or falls back to another source.
     */
    ReaderModel issueRepository;
    HighlightStore annotationRepository;
    SharedPreferences pdfPreferences;

    /**
     * One loader maps each part's remote URL to its local file, both for the downloads and for the
     * engines that open the files.
     */
    private final PdfLoader pdfLoader = PdfLoader.getInstance();
    /**
     * Thumbnail engines keyed by part URL; each is created on first use and released in onDestroy.
     */
    private final Map<String, PdfEngine> thumbnailEngines = new HashMap<>();
    /**
     * Remote URLs of the parts whose download was started, so a rerun of downloadParts never
     * requests the same part twice.
     */
    private final Set<String> requestedParts = new HashSet<>();
    private final Annotations document = new Annotations();
    private PdfEngine engine;
    private IssueModel issueModel;
    private PPIssue issue;
    private PPReaderView readerView;
    private ReaderUiController controller;
    private List<ToolbarCommand> commands = new ArrayList<>();
    /**
     * One-based page; 0 means no page was given, and showIssue then falls back to the saved
     * position.
     */
    private int pageIndex;

    public static Intent newIntent(Context context, IssueModel issue, int page) {
        return new Intent(context, PPPdfReaderActivity.class).putExtra(EXTRA_ISSUE, issue).putExtra(EXTRA_PAGE, page);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PdfInjector.inject(this);
        super.onCreate(savedInstanceState);
        // The engine may hold a document under its local path, since openPart opens it that way,
        // so it also counts as open when the remote URL's local file is open.
        engine = new PdfEngine() {
            @Override
            public synchronized boolean isDocumentOpen(String remoteUrlOrPath) {
                return super.isDocumentOpen(remoteUrlOrPath)
                        || super.isDocumentOpen(pdfLoader.getLocalFile(remoteUrlOrPath).getAbsolutePath());
            }
        };
        issueModel = getIntent().getParcelableExtra(EXTRA_ISSUE);
        // A saved state wins over the intent, so a recreated activity returns to the page last
        // shown, not the one it was started with.
        pageIndex = savedInstanceState != null ? savedInstanceState.getInt(EXTRA_PAGE)
                : getIntent().getIntExtra(EXTRA_PAGE, 0);
        setContentView(R.layout.activity_pdf_reader);
        readerView = findViewById(R.id.pdf_reader_view);
        // The view gets no source until the issue is loaded, so until then it draws nothing.
        loadIssue();
    }

    private void loadIssue() {
        IssueLoader loader = new IssueLoader();
        loader.setIssue(new PPIssue(issueModel));
        loader.load(new ContentLoadListener() {
            @Override
            public void onLoaded(PPIssue loaded) {
                // The load finishes asynchronously, and an activity already finishing must not
                // build its controller and views.
                if (!isFinishing()) {
                    showIssue(loaded);
                }
            }
        }, false);
    }

    private void showIssue(PPIssue loaded) {
        // Set first: the annotation load, pageKey and the source callbacks below all read it.
        issue = loaded;
        ((ReaderApplication) getApplication()).setCurrentIssue(issue);
        if (issueRepository != null) {
            issueRepository.track(issue);
        }
        document.load();
        // Only without a page from the intent or the saved state is the position stored by
        // onPageShown used, e.g. a stored 5 opens the view at zero-based page 4.
        if (pageIndex <= 0 && pdfPreferences != null) {
            pageIndex = pdfPreferences.getInt(pageKey(), 0);
        }
        if (getConfiguration() != null) {
            commands = getConfiguration().getToolbarCommands();
        }
        IssueSource source = new IssueSource() {
            @Override
            public Object getIdentifier() {
                return issueModel.getIdentifier();
            }

            @Override
            public IssueModel getIssue() {
                return issueModel;
            }
        };
        // The controller has to exist before setSource, since downloadParts and the menu handlers
        // call it.
        controller = new ReaderUiController(ReaderType.TYPE_PDF, ToolbarMode.TOPAUTOHIDE, this, readerView, source, getThemeColors());
        Injector.inject(controller);
        controller.refreshAll();
        // Converts the one-based position to the view's zero-based index; an index of 0 also gives
        // page 0.
        readerView.setSource(this, Math.max(0, pageIndex - 1));
        // The menu was built empty while issue was null, so it is rebuilt now with the toolbar
        // commands.
        invalidateOptionsMenu();
        downloadParts();
        controller.onReaderReady();
        StateChange.onReaderReady();
    }

    /**
     * Preference key of the last page shown, one per publication and issue.
     */
    private String pageKey() {
        return issue.getPublicationId() + "/" + issue.getIssueId();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_PAGE, pageIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) controller.onActivityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) controller.onActivityPaused();
    }

    /**
     * Releases the controller, then the reader engine and every thumbnail engine; the engine
     * exists from onCreate on, so it is never null here.
     */
    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.releaseRemoteStyles();
            controller.release();
        }
        engine.release();
        for (PdfEngine thumbnails : thumbnailEngines.values()) {
            thumbnails.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Before the issue is loaded the menu stays empty; showIssue invalidates it later.
        if (issue == null) {
            return true;
        }
        getMenuInflater().inflate(R.menu.menu_pdf_reader, menu);
        for (int i = 0; i < commands.size(); i++) {
            if (commands.get(i).isEnabled()) {
                // Disabled commands get no item, but the id keeps the command's list index: the
                // third command gets 1002 even if the first is disabled.
                menu.add(Menu.NONE, COMMAND_ID_BASE + i, Menu.NONE, commands.get(i).getTitle());
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (controller == null) {
            return super.onOptionsItemSelected(item);
        }
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.edit_option_menu) {
            controller.onEditPopupRequested();
        } else if (id == R.id.action_toc) {
            controller.toggleTableOfContents();
        } else if (id == R.id.action_thumbnails) {
            controller.refreshPanels();
        } else if (id == R.id.action_bookmark) {
            controller.onBookmarkStateChanged();
        } else if (id == R.id.action_search) {
            controller.onSearchStateChanged();
        } else if (id == R.id.action_share) {
            new ShareHelper().share(this);
        } else if (id >= COMMAND_ID_BASE && getActionHandler() != null
                && getActionHandler().handleAction(this, commands.get(id - COMMAND_ID_BASE).getAction())) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes any open panel and leaves the reader only when none was open.
        if (controller == null || !controller.closeOpenPanels()) {
            super.onBackPressed();
        }
    }

    // ReaderHost

    @Override
    public ReaderController getReaderController() {
        return controller;
    }

    @Override
    public PPIssue getIssue() {
        return issue;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    // ReaderActivity

    @Override
    public PPReaderView getReaderView() {
        return readerView;
    }

    @Override
    public PPIssue getCurrentIssue() {
        return issue;
    }

    @Override
    public PdfEngine getPdfEngine() {
        return engine;
    }

    @Override
    public Document getDocument() {
        return document;
    }

    @Override
    public void refreshPages() {
        readerView.invalidate();
    }

    @Override
    public View getContentView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void onPanelOpened() {
        invalidateOptionsMenu();
    }

    @Override
    public void onPanelClosed() {
        invalidateOptionsMenu();
    }

    // PageCapture

    @Override
    public void captureScreen(Callback callback) {
        // A view not laid out yet has no size, and a bitmap can't be created with zero width or
        // height.
        if (readerView.getWidth() == 0 || readerView.getHeight() == 0) {
            callback.onFailed();
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(readerView.getWidth(), readerView.getHeight(), Bitmap.Config.ARGB_8888);
        readerView.draw(new Canvas(bitmap));
        callback.onCaptured(bitmap);
    }

    // PageSource

    @Override
    public int getPageCount() {
        return issue == null ? 0 : issue.getPageCount();
    }

    /**
     * Synchronized with renderPage, since both use the single reader engine, which holds whichever
     * parts were opened.
     */
    @Override
    public synchronized RectF getPageSize(int index) {
        PPPart part = issue.getPartForPage(index);
        // The issue-wide index is turned into the part's own: index 12 in a part whose first page
        // is 10 is its page 2. A part not on the device gives an empty size, and the view then
        // draws nothing.
        return part != null && openPart(part) ? engine.getPageBounds(index - part.getFirstPageIndex()) : new RectF();
    }

    @Override
    public synchronized boolean renderPage(int index, Bitmap bitmap) {
        PPPart part = issue.getPartForPage(index);
        return part != null && openPart(part) && engine.renderPage(index - part.getFirstPageIndex(), bitmap);
    }

    /**
     * Puts the part's document in the engine once its file is on the device.
     */
    private boolean openPart(PPPart part) {
        // Checked through the overridden isDocumentOpen, which also matches the local file opened
        // below.
        if (engine.isDocumentOpen(part.getRemoteUrl())) {
            return true;
        }
        File file = pdfLoader.getLocalFile(part.getRemoteUrl());
        if (file.exists()) {
            engine.openDocument(null, file.getAbsolutePath(), true);
            // The result comes from the engine, so a file that fails to open gives false just like
            // a missing one.
            return engine.isDocumentOpen(file.getAbsolutePath());
        }
        return false;
    }

    /**
     * Fetches the parts not on the device yet, the download panel showing the progress. Once all
     * of them are there, an issue not recorded yet is recorded as downloaded, so that the
     * newsstand offers to read it and the archive lists it. A preview has no parts: it is not
     * recorded.
     */
    private void downloadParts() {
        // An empty part list never counts as complete, which keeps a preview unrecorded.
        boolean complete = !issue.getParts().isEmpty();
        for (PPPart part : issue.getParts()) {
            if (pdfLoader.getLocalFile(part.getRemoteUrl()).exists()) {
                continue;
            }
            complete = false;
            if (requestedParts.add(part.getRemoteUrl())) {
                // The controller is told about the issue each time a new part download starts,
                // before the load begins.
                controller.onIssueChanged(issueModel);
                pdfLoader.load(part, new PdfLoader.StreamCallback() {
                    @Override
                    public void onStream(InputStream stream, String filePath) {
                        try {
                            // Only the file on disk is used, so the stream is closed at once.
                            stream.close();
                        } catch (IOException ignored) {
                        }
                        readerView.refresh();
                        // Rerunning rechecks every part; the callback of the last part to finish
                        // is the one that sees the issue complete.
                        downloadParts();
                    }

                    @Override
                    public void onProgress(int completed, int total) {
                        // Percent uses a long product so large byte counts don't overflow:
                        // 5,242,880 of 10,485,760 bytes gives 50, with a size of 10 MB.
                        controller.onDownloadProgress(total > 0 ? (int) (completed * 100L / total) : 0, total / (1024f * 1024f));
                    }
                });
            }
        }
        File folder = ReaderModelImpl.issueDirectory(this, issue.getPublicationId(), issue.getIssueId());
        if (complete) {
            controller.onDownloadComplete();
        }
        try {
            // An existing issue folder means the issue is already recorded, so issueDownloaded
            // runs only once; onDownloadComplete above still runs on every complete check.
            if (complete && !folder.isDirectory()) {
                ReaderModelImpl.issueDownloaded(this, folder);
            }
        } catch (IOException e) {
            // A failed recording is only logged; the reader keeps working.
            e.printStackTrace();
        }
    }

    @Override
    public void drawAnnotations(int index, Canvas canvas, Matrix pageToView) {
        // The view's indexes are zero-based and the annotation pages one-based.
        document.draw(index + 1, canvas, pageToView);
    }

    @Override
    public void onPageShown(int index) {
        // The view reports zero-based pages; the stored position is one-based like EXTRA_PAGE.
        pageIndex = index + 1;
        if (pdfPreferences != null) {
            pdfPreferences.edit().putInt(pageKey(), pageIndex).apply();
        }
    }

    // ThumbnailSource

    @Override
    public int getThumbnailCount() {
        return getPageCount();
    }

    @Override
    public Bitmap getThumbnail(int index, int width) {
        PPPart part = issue.getPartForPage(index);
        File file = part == null ? null : pdfLoader.getLocalFile(part.getRemoteUrl());
        if (file == null || !file.exists()) {
            return null;
        }
        PdfEngine thumbnails;
        // The map is locked so two concurrent requests for one part don't create two engines; the
        // rendering then uses the part's own engine, not the reader's.
        synchronized (thumbnailEngines) {
            thumbnails = thumbnailEngines.get(part.getRemoteUrl());
            if (thumbnails == null) {
                thumbnails = new PdfEngine();
                thumbnails.openDocument(null, file.getAbsolutePath(), true);
                thumbnailEngines.put(part.getRemoteUrl(), thumbnails);
            }
        }
        RectF size = thumbnails.getPageBounds(index - part.getFirstPageIndex());
        // An empty size means the page can't be measured, and returns no thumbnail as a missing
        // file does.
        if (size.isEmpty()) {
            return null;
        }
        // Height keeps the page's aspect ratio: a 600 by 800 page at width 200 gives 267, and
        // never less than 1.
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, Math.round(width * size.height() / size.width())), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        thumbnails.renderPage(index - part.getFirstPageIndex(), bitmap);
        return bitmap;
    }

    /**
     * The highlights and notes drawn on the pages (one-based), read from the stores when the
     * issue opens.
     */
    private class Annotations implements Document {
        private final Map<Integer, Marks> pages = new HashMap<>();
        private final Paint highlightPaint = new Paint();
        private final Paint notePaint = new Paint();

        /**
         * Notes are painted after highlights, so where both cover an area the note color lies on
         * top.
         */
        Annotations() {
            highlightPaint.setColor(0x66FFEB3B);
            notePaint.setColor(0xCCFF9800);
        }

        void load() {
            // Cleared first so a repeated load does not add the marks twice.
            pages.clear();
            // The injected highlight store is used when present, otherwise the one from
            // DisplayUtils.
            HighlightStore highlights = annotationRepository != null ? annotationRepository
                    : DisplayUtils.getInstance().getHighlightStore();
            HighlightSnapshot snapshot = highlights.getHighlights(getIssueId(), getPublicationId());
            NoteStore notes = DisplayUtils.getInstance().getNoteRepository().getNoteStore(getIssueId(), getPublicationId());
            for (int i = 0; i < issue.getPageCount(); i++) {
                // The stores index pages from 0, and each page's marks are stored under i + 1.
                ArrayList<Rect> rects = snapshot.getRects(i);
                if (rects != null) {
                    getPage(i + 1).rects.addAll(rects);
                }
                ArrayList<Note> pageNotes = notes.getNotes(i);
                if (pageNotes != null) {
                    for (Note note : pageNotes) {
                        // The note's rect is copied as the map key, so later changes to the note's
                        // own Rect can't change the key.
                        getPage(i + 1).notes.put(new Rect(note.getRect()), note.getText());
                    }
                }
            }
        }

        void draw(int page, Canvas canvas, Matrix pageToView) {
            Marks marks = pages.get(page);
            if (marks == null) {
                return;
            }
            // One RectF is reused for every mark, mapped from page units to view coordinates by
            // the matrix.
            RectF r = new RectF();
            for (Rect rect : marks.rects) {
                r.set(rect);
                pageToView.mapRect(r);
                canvas.drawRect(r, highlightPaint);
            }
            for (Rect rect : marks.notes.keySet()) {
                r.set(rect);
                pageToView.mapRect(r);
                canvas.drawRect(r, notePaint);
            }
        }

        @Override
        public Marks getPage(int page) {
            // Creates the page's marks on first request, so asking for a page with no marks adds
            // an empty entry.
            Marks marks = pages.get(page);
            if (marks == null) {
                marks = new Marks();
                pages.put(page, marks);
            }
            return marks;
        }

        @Override
        public String getIssueId() {
            return issue.getIssueId();
        }

        @Override
        public String getPublicationId() {
            return issue.getPublicationId();
        }
    }

    private static class Marks implements Page {
        final List<Rect> rects = new ArrayList<>();
        final Map<Rect, String> notes = new HashMap<>();

        @Override
        public void toggleRect(Rect rect) {
            // Rect equality compares coordinates, so an equal rect already there is removed;
            // otherwise a copy is added, leaving the caller's Rect free to change.
            if (!rects.remove(rect)) {
                rects.add(new Rect(rect));
            }
        }

        @Override
        public void toggleRects(ArrayList<Rect> list) {
            for (Rect rect : list) {
                toggleRect(rect);
            }
        }

        @Override
        public void toggleNote(Rect rect, String text) {
            // A note at the same rect is removed whatever its text; only when none was there is
            // the new one stored.
            if (notes.remove(rect) == null) {
                notes.put(new Rect(rect), text);
            }
        }

        @Override
        public void drawNote(Rect rect, String text) {
            // Unlike toggleNote, this always stores the note, replacing the text of any note at an
            // equal rect.
            notes.put(new Rect(rect), text);
        }
    }
}
