/*
 * Starts PPNativeHomeActivity through HomeSupport, with billing bound and the catalog server
 * running. It then delivers links as new intents, resolved the way the system would route them
 * through the manifest's VIEW filters. Each tapLink moves the looper past the link handler's delay
 * and waits for the waiting dialog to close, so the next assertion sees the command's result.
 * Results are read from the tabbed pager's current title, the side menu's text, the web dialog
 * fragment and the reader intents started. One test also runs a reader, to check that
 * openlastissue returns to the last page read.
 */
package com.ralsavia.paperlitsp.presentation;

import static com.ralsavia.paperlitsp.presentation.HomeSupport.await;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.readerIssue;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.screen;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.started;
import static com.ralsavia.paperlitsp.presentation.HomeSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Links tapped outside the app reach the running home through the manifest and run their command there. */
@RunWith(RobolectricTestRunner.class)
public class HomeCommandsTest {
    private Process server;
    private ActivityController<PPNativeHomeActivity> controller;
    private PPNativeHomeActivity home;

    @Before
    public void setUp() throws Exception {
        HomeSupport.bindBilling();
        server = HomeSupport.server(null, 0);
        controller = HomeSupport.home();
        home = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        controller.pause().stop().destroy();   // its receivers go with it, as the app closes
        HomeSupport.stop(server);
    }

    /** The link as the system routes it (the manifest's VIEW filters), to the running home, and the handler's delay. */
    private void tapLink(String link) throws InterruptedException {
        // The BROWSABLE category is added because that is how links from outside the app arrive.
        // resolveActivity returns the component the package manager picks, or null when nothing
        // matches.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        view.setComponent(view.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        // Fails, naming the link, if the manifest routes the link anywhere other than the home or
        // not at all.
        assertEquals(link, new ComponentName(home, PPNativeHomeActivity.class), view.getComponent());
        // newIntent hands the intent to the running home instead of building a new instance.
        controller.newIntent(view);
        // 3000 ms covers the handler's delay, which DeepLinkTest pins between 2.9 s and 3.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The command may show a "waitingDialog" fragment while it works. Waiting for it to go
        // means the command has finished.
        assertTrue(await(() -> home.getSupportFragmentManager().findFragmentByTag("waitingDialog") == null));
    }

    /**
     * The title of the pager page that is currently shown, such as "Issues" or "Downloads".
     */
    private String tab() {
        ViewPager pager = home.findViewById(R.id.fragment_tabbed_container_pager);
        return String.valueOf(pager.getAdapter().getPageTitle(pager.getCurrentItem()));
    }

    /**
     * Opens the side menu, takes all its text through HomeSupport.screen, and closes it again, so
     * every call leaves the menu closed.
     */
    private String menu() {
        home.openMenu();
        String shown = screen(home.getWindow().getDecorView());
        home.hideMenu();
        return shown;
    }

    @Test
    public void dismissClosesTheOpenWebContent() throws Exception {
        home.openMenu();
        tap(home.getWindow().getDecorView(), "Credits");
        // Tapping Credits in the menu opens the web content as a dialog fragment under
        // WEB_DIALOG_FRAGMENT_TAG.
        assertTrue(await(() -> home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG) != null));

        tapLink("ralsavia://dismiss");
        assertNull(home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG));
        // A second dismiss with no dialog open must leave the home running.
        tapLink("ralsavia://dismiss");   // nothing open: nothing happens
        assertFalse(home.isFinishing());
    }

    @Test
    public void linksTappedInTheCreditsPageRunTheirCommand() throws Exception {
        home.openMenu();
        tap(home.getWindow().getDecorView(), "Credits");
        assertTrue(await(() -> home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG) != null));
        // The WebView sits inside the dialog's own window, so the search starts from that window's
        // decor view rather than the activity's.
        WebView page = HomeSupport.findWebView(((DialogFragment) home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG))
                .getDialog().getWindow().getDecorView());
        assertTrue(await(() -> "Issues".equals(tab())));

        HomeSupport.tapLink(page, "ralsavia://openarchive", controller);
        // A link tapped inside the page runs its command on the home: openarchive switches the
        // pager to the Downloads tab.
        assertTrue(await(() -> "Downloads".equals(tab())));
        HomeSupport.tapLink(page, "ralsavia://dismiss", controller);
        assertTrue(await(() -> home.findFragment(PPNativeHomeActivity.WEB_DIALOG_FRAGMENT_TAG) == null));
    }

    @Test
    public void linksOfTheOwnSiteRunTheirAction() throws Exception {
        assertTrue(await(() -> "Issues".equals(tab())));
        tapLink("https://127.0.0.1/share?action=openarchive");
        assertEquals("Downloads", tab());
        ((ViewPager) home.findViewById(R.id.fragment_tabbed_container_pager)).setCurrentItem(0);
        tapLink("http://127.0.0.1/share?action=openarchive");
        assertEquals("Downloads", tab());

        // A page link with no action parameter starts nothing.
        tapLink("http://127.0.0.1/page?id=3");   // no action: nothing runs
        assertNull(shadowOf(home).getNextStartedActivity());
        tapLink("http://127.0.0.1/share?action=openissue&publicationId=daily&issueId=d-001");
        // openissue takes publicationId and issueId from the query and opens d-001 in the hpub
        // reader.
        assertEquals("d-001", readerIssue(home, HpubReaderActivity.class));
    }

    @Test
    public void theSideMenuShowsTheProfileWhileSignedIn() throws Exception {
        // A wrong password leaves the menu showing "Sign in". menu() is called once for the
        // message and again for the check.
        tapLink("ralsavia://ssologin?username=ann&password=wrong");
        assertTrue(menu(), menu().contains("Sign in\n"));
        tapLink("ralsavia://ssologin?username=ann&password=reader1");
        assertTrue(menu(), menu().contains("Profile\n"));
        tapLink("ralsavia://ssologout");
        // After sign-out, "Sign in" returns and "Profile" is gone.
        assertTrue(menu(), menu().contains("Sign in\n") && !menu().contains("Profile\n"));
    }

    @Test
    public void openLastIssueOpensTheLatestThenTheLastReadAtItsPage() throws Exception {
        // With nothing read yet, openlastissue opens the latest issue, d-003, in the PDF reader.
        tapLink("ralsavia://openlastissue");   // nothing read yet: the latest issue
        assertEquals("d-003", readerIssue(home, PPPdfReaderActivity.class));

        tapLink("ralsavia://openissue/daily/d-001");
        Intent reader = started(home);
        // Runs the reader for d-001, moves to page index 1, presses back and takes it through its
        // full teardown, so that a last-read position can be recorded.
        ActivityController<HpubReaderActivity> hpub = Robolectric.buildActivity(HpubReaderActivity.class, reader).setup();
        assertTrue(await(() -> hpub.get().findViewById(com.ralsavia.hpubreader.R.id.hpubPager) != null));
        ((ViewPager) hpub.get().findViewById(com.ralsavia.hpubreader.R.id.hpubPager)).setCurrentItem(1);
        hpub.get().onBackPressed();
        hpub.pause().stop().destroy();

        // openlastissue now reopens d-001 in HpubReaderActivity, and the reader started from that
        // intent shows page index 1.
        tapLink("ralsavia://openlastissue");
        reader = started(home);
        assertEquals(HpubReaderActivity.class.getName(), reader.getComponent().getClassName());
        HpubReaderActivity again = Robolectric.buildActivity(HpubReaderActivity.class, reader).setup().get();
        assertTrue(await(() -> again.findViewById(com.ralsavia.hpubreader.R.id.hpubPager) != null));
        assertEquals(1, ((ViewPager) again.findViewById(com.ralsavia.hpubreader.R.id.hpubPager)).getCurrentItem());
        assertFalse(again.findViewById(com.ralsavia.hpubreader.R.id.buttonNext).isShown());   // nothing wires Back/Next
        assertFalse(again.findViewById(com.ralsavia.hpubreader.R.id.buttonBack).isShown());
    }
}
