/*
 * Opens PPPdfReaderActivity on a two-page PDF issue and drives its tools under Robolectric with
 * native graphics. Setup serves one JSON description for every path from a local server, places a
 * PDF where PdfLoader looks for the part's address, builds a free IssueModelImpl pointing at the
 * server, and configures one remote toolbar entry. open() then waits until the activity reports
 * two pages. The tests cover navigation and sharing, drawing and persisting highlights and notes,
 * and keeping remote colour changes away from a destroyed reader.
 */
package com.ralsavia.reader.pdf;

import static com.ralsavia.readers.ReaderApp.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.reader.activity.ToolbarMode;
import com.ralsavia.reader.controller.IssueSource;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PageCapture;
import com.ralsavia.reader.model.issue.AccessType;
import com.ralsavia.reader.model.issue.IssueModelImpl;
import com.ralsavia.reader.pdf.loader.PdfLoader;
import com.ralsavia.reader.service.firebase.RemoteConfigWatcher;
import com.ralsavia.readers.BaseSelectionFragment;
import com.ralsavia.readers.ReaderApp;
import com.ralsavia.readers.ReaderRegistry;
import com.ralsavia.readers.ui.ReaderType;
import com.ralsavia.readers.ui.ReaderUiController;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;

/** A downloaded two-page PDF issue (its description served, its file in the app's cache) in the PDF reader and its tools. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PPPdfReaderActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Bound to a free port per test and stopped after it, so every test builds its own description
     * addresses.
     */
    private HttpServer server;
    /**
     * The issue opened by every test: publication pub, issue d3. Prefs, highlights and notes are
     * all keyed by these ids.
     */
    private IssueModelImpl model;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The port is known as soon as create() binds, before start(), so it can go into the JSON.
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The only part points at this server with firstPage 0 and pageCount 2. Sections Cover and
        // Sport sit on pages 1 and 2, and one article, Match, on page 2 has the text the search
        // test looks for.
        byte[] json = ("{\"title\":\"Autumn\",\"pages\":[\"1\",\"2\"],\"parts\":[{\"url\":\"" + base + "/issue.pdf\",\"firstPage\":0,"
                + "\"pageCount\":2}],\"sections\":[{\"title\":\"Cover\",\"page\":1},{\"title\":\"Sport\",\"page\":2}],"
                + "\"articles\":[{\"title\":\"Match\",\"text\":\"The final score\",\"page\":2}]}").getBytes();
        // The context "/" matches every path, so each request, including /d3, gets the same JSON.
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, json.length);
            ex.getResponseBody().write(json);
            ex.close();
        });
        server.start();
        // Because the server would answer /issue.pdf with JSON too, the PDF must already be at the
        // local file PdfLoader maps that address to.
        java.io.File pdf = PdfLoader.getInstance().getLocalFile(base + "/issue.pdf");
        pdf.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/server/data/issues/d-003/issue.pdf"), pdf.toPath());
        model = new IssueModelImpl("pub", "d3", "Autumn", AccessType.FREE);
        model.setUri(Uri.parse(base + "/d3"));
        // Adds one reader toolbar entry titled Saved, which the first test finds as menu item
        // 1000.
        DependencyInjector.getAppComponent().configuration()
                .update("{\"toolbars\":{\"reader\":[{\"title\":\"Saved\",\"action\":\"ralsavia://openbookmarks\"}]}}");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private ActivityController<PPPdfReaderActivity> open() throws Exception {
        ActivityController<PPPdfReaderActivity> c = Robolectric.buildActivity(PPPdfReaderActivity.class,
                PPPdfReaderActivity.newIntent(app, model, 0)).setup();
        ReaderApp.await(() -> c.get().getPageCount() == 2);
        return c;
    }

    /**
     * The bitmap is read right after the call, so only a callback delivered before captureScreen
     * returns is seen. Otherwise null is returned.
     */
    private static Bitmap capture(PPPdfReaderActivity a) {
        Bitmap[] shot = new Bitmap[1];
        a.captureScreen(new PageCapture.Callback() {
            public void onCaptured(Bitmap bitmap) { shot[0] = bitmap; }
            public void onFailed() { }
        });
        return shot[0];
    }

    private static void menu(PPPdfReaderActivity a, int id) {
        shadowOf(a).clickMenuItem(id);
        // Idling after the click runs whatever the menu action posted, such as showing dialogs or
        // fragments.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens an edit tool from the toolbar's edit popup; answers its selection view. */
    private static View tool(PPPdfReaderActivity a, int tool, int fragment) {
        a.onBackPressed();
        menu(a, R.id.edit_option_menu);
        // The edit menu shows a popup window, and the chosen tool is clicked inside its content
        // view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(tool).performClick();
        // Answers the SelectionView inside the fragment the tool shows, for drawing on with
        // drag().
        return find(a.getSupportFragmentManager().findFragmentById(fragment).getView(), BaseSelectionFragment.SelectionView.class);
    }

    /**
     * Sends a down at the start point, then a move and an up at the end point with event time 9.
     * Idling lets the touch results settle.
     */
    private static void drag(View view, int x1, int y1, int x2, int y2) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x2, y2, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAtTheSavedPageAndItsToolsMoveThroughTheIssueAndShareThePage() throws Exception {
        // Saved position 2 for key pub/d3 opens the view on page 1. Later, moving the scrubber to
        // progress 1 stores 2 again, so the stored value is the page index plus one.
        app.getSharedPreferences("pdf_reader", 0).edit().putInt("pub/d3", 2).apply();
        PPPdfReaderActivity a = open().get();
        PPReaderView view = a.findViewById(R.id.pdf_reader_view);
        assertEquals(1, view.getPage());
        menu(a, R.id.action_toc);
        // The table of contents appears in a dialog. Its first row shows the section title Cover.
        RecyclerView toc = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), RecyclerView.class);
        assertEquals("Cover", ((TextView) toc.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        toc.getChildAt(0).performClick();
        assertEquals(1, a.getPageIndex());

        menu(a, R.id.action_search);
        View panel = a.getSupportFragmentManager().findFragmentById(R.id.search_fragment).getView();
        EditText query = find(panel, EditText.class);
        // Mixed case against the article text "The final score" still finds it. The result label
        // is "title - Page n", here "Match - Page 2".
        query.setText("FINAL score");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = find(panel, ListView.class);
        assertEquals("Match - Page 2", results.getAdapter().getItem(0));
        shadowOf(results).performItemClick(0);
        assertEquals(1, view.getPage());

        menu(a, R.id.action_thumbnails);
        RecyclerView grid = (RecyclerView) a.getSupportFragmentManager().findFragmentById(R.id.thumbnails_fragment_container).getView();
        // The grid is measured and laid out at 600 by 600 so the RecyclerView creates its child
        // views. It must then hold one child per page.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 600, 600);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(0).performClick();
        assertEquals(0, view.getPage());
        // Choosing a thumbnail moves to that page and hides the grid.
        assertFalse(grid.isShown());

        ReaderApp.tap(view);
        // After two taps on the page, the scrubber toolbar must be showing.
        ReaderApp.tap(view);
        SeekBar scrubber = find(a.getSupportFragmentManager().findFragmentById(R.id.scrubber_toolbar_fragment).getView(), SeekBar.class);
        assertTrue(scrubber.isShown());
        // The scrubber's progress matches the current page index, 0 here after the thumbnail
        // click.
        assertEquals(0, scrubber.getProgress());
        scrubber.setProgress(1);
        // The listener is called directly, because setProgress alone does not end a touch. The
        // stored page becomes 1 + 1 = 2.
        shadowOf(scrubber).getOnSeekBarChangeListener().onStopTrackingTouch(scrubber);
        assertEquals(2, app.getSharedPreferences("pdf_reader", 0).getInt("pub/d3", 0));

        menu(a, R.id.action_share);
        // The share action starts a chooser, so the actual share intent is read from its
        // EXTRA_INTENT. The text is "title - p. n" with n = 2 after the scrubber move.
        Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Autumn - p. 2", share.getStringExtra(Intent.EXTRA_TEXT));

        Toolbar toolbar = a.findViewById(R.id.toolbar);
        // The remote toolbar entry gets menu id 1000, and selecting it finishes the activity.
        assertEquals("Saved", toolbar.getMenu().findItem(1000).getTitle().toString());
        a.onOptionsItemSelected(toolbar.getMenu().findItem(1000));
        assertTrue(a.isFinishing());
    }

    @Test
    public void highlightsAndNotesAreDrawnStoredAndRemoved() throws Exception {
        ActivityController<PPPdfReaderActivity> c = open();
        PPPdfReaderActivity a = c.get();
        capture(a);
        View highlighter = tool(a, R.id.iv_highlight_tool, R.id.highlight_fragment);
        // Draws two highlight strokes, one in the upper box and one lower down the page.
        drag(highlighter, 60, 100, 160, 200);
        drag(highlighter, 60, 300, 160, 350);
        // The removal drag lies inside the second stroke's box, so exactly one highlight rectangle
        // stays on page 0.
        drag(tool(a, R.id.iv_remove_hl_tool, R.id.highlight_fragment), 100, 320, 120, 330);
        // A drag that starts and ends at one point places a note there and opens the note dialog.
        drag(tool(a, R.id.iv_add_note_tool, R.id.note_fragment), 250, 400, 250, 400);
        EditText note = ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_enter_note);
        note.setText("Check the score");
        ShadowDialog.getLatestDialog().findViewById(R.id.enter_note_ok).performClick();
        assertEquals(1, DisplayUtils.getInstance().getHighlightStore().getHighlights("d3", "pub").getRects(0).size());
        assertEquals("Check the score", DisplayUtils.getInstance().getNoteRepository().getNoteStore("d3", "pub").getNotes(0).get(0).getText());

        // The activity is destroyed and a new one opened, so the checked drawing must come from
        // the stored highlights and notes.
        c.pause().stop().destroy();
        Bitmap page = capture(open().get());
        // The remaining highlight and the note mark the captured page, while the removed
        // highlight's area is white.
        assertTrue(page.getPixel(110, 150 + 25) != 0xFFFFFFFF);
        assertEquals(0xFFFFFFFF, page.getPixel(110, 325 + 25));
        assertTrue(page.getPixel(250, 400 + 25) != 0xFFFFFFFF);
    }

    @Test
    public void aClosedReaderTakesNoRemoteToolbarColourThoughItsControllerWasRefreshedAgain() throws Exception {
        ActivityController<PPPdfReaderActivity> c = open();
        PPPdfReaderActivity a = c.get();
        // Updates the registered controller's subtitle before a second controller is created for
        // the same activity.
        ReaderRegistry.getController().updateSubtitle("p. 2");
        // A controller given no table of contents makes its own.
        ReaderUiController bare = new ReaderUiController(ReaderType.TYPE_PDF, ToolbarMode.TOPAUTOHIDE, a,
                (PPReaderView) a.findViewById(R.id.pdf_reader_view), new IssueSource() {
            public Object getIdentifier() { return model.getIdentifier(); }
            public IssueModel getIssue() { return model; }
        }, a.getThemeColors());
        // The bare controller is refreshed and then releases its remote styles before the activity
        // is destroyed.
        bare.refreshAll();
        bare.releaseRemoteStyles();
        c.pause().stop().destroy();

        String key = "ui-reader-navigation-background-color";
        // After the colour is pushed and the looper idled, the key is pushed again with null.
        RemoteConfigWatcher.update(app, Collections.singletonMap(key, "#FF00FF00"));
        shadowOf(Looper.getMainLooper()).idle();
        RemoteConfigWatcher.update(app, Collections.singletonMap(key, null));
        // The destroyed reader's toolbar must not have taken the pushed colour from either
        // controller.
        assertNotEquals(0xFF00FF00, ((ColorDrawable) a.findViewById(R.id.toolbar).getBackground()).getColor());
    }
}
