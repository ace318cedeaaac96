package com.ralsavia.paperlitsp.presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.devtools.templates.TemplateForcer;
import com.ralsavia.paperlitsp.presentation.presenter.events.ReaderEventsProvider;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.model.IssueModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Stream;

/** The home as the phone runs it: the catalog server stand-in (on R.string.api_url's port), the bound billing service, waiting, screen text. */
final class HomeSupport {
    private HomeSupport() {
    }

    /** The server on a copy of stubs/server/data whose configuration.json the edit rewrites (null: the data as shipped). */
    static Process server(Function<String, String> editConfiguration, int extraIssues) throws Exception {
        Path data = Path.of("stubs/server/data");
        if (editConfiguration != null || extraIssues > 0) {
            Path copy = Files.createTempDirectory("data");
            try (Stream<Path> files = Files.walk(data)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    Path to = copy.resolve(data.relativize(f).toString());
                    if (Files.isDirectory(f)) Files.createDirectories(to); else Files.copy(f, to);
                }
            }
            Path config = copy.resolve("configuration.json");
            if (editConfiguration != null) Files.writeString(config, editConfiguration.apply(Files.readString(config)));
            for (int i = 10; i < 10 + extraIssues; i++) {   // older free PDF issues of "daily", dated 2023
                Path dir = Files.createDirectories(copy.resolve("issues/d-1" + i));
                Files.copy(data.resolve("issues/d-003/issue.pdf"), dir.resolve("issue.pdf"));
                Files.copy(data.resolve("issues/d-003/cover.png"), dir.resolve("cover.png"));
                Files.writeString(dir.resolve("issue.json"), Files.readString(data.resolve("issues/d-003/issue.json"))
                        .replace("Autumn issue", "Old " + i).replace("2024-09-01", "2023-01-" + i));
            }
            data = copy;
        }
        for (int attempt = 0; ; attempt++) {   // the port may be held a while by another run's server
            Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/server/CatalogServer.java",
                    "8642", data.toString()).redirectErrorStream(true).start();
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            if (line != null && line.startsWith("Catalog server on")) return server;
            stop(server);
            assertTrue(line, attempt < 60 && String.valueOf(line).contains("BindException"));
            Thread.sleep(2000);
        }
    }

    static void stop(Process server) throws InterruptedException {
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
    }

    /** A fresh app: no issue selected yet, the app's billing service bound by the system (billing answers unpaid). */
    static void bindBilling() {
        ReaderEventsProvider.get().selectIssue(null);   // the process-wide selection of an earlier test
        shadowOf(Looper.getMainLooper()).idle();
        Application app = RuntimeEnvironment.getApplication();
        BillingSPService service = Robolectric.buildService(BillingSPService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BillingSPService.class), service.onBind(null));
    }

    /** The home as the launcher opens it: the splash screen loads the configuration first. */
    static ActivityController<PPNativeHomeActivity> home() throws InterruptedException {
        return launch().setup();
    }

    /** The home activity the splash screen starts, not created yet. */
    static ActivityController<PPNativeHomeActivity> launch() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        Robolectric.buildActivity(SPSplashScreenActivity.class).setup();
        assertTrue(await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null));
        return Robolectric.buildActivity(PPNativeHomeActivity.class, started[0]);
    }

    /** The next activity the home starts, once it starts one. */
    static Intent started(Activity home) throws InterruptedException {
        Intent[] started = new Intent[1];
        assertTrue(await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null));
        return started[0];
    }

    /** The issue of the reader the home starts next, which must be of this kind. */
    static String readerIssue(Activity home, Class<? extends Activity> reader) throws InterruptedException {
        Intent opened = started(home);
        assertEquals(reader.getName(), opened.getComponent().getClassName());
        return ((IssueModel) opened.getParcelableExtra("paperlitsp.issuemodel")).getIssueId();
    }

    /** The home as the launcher opens it, with the template the developer options force. */
    static ActivityController<PPNativeHomeActivity> home(String template) throws InterruptedException {
        new TemplateForcer(RuntimeEnvironment.getApplication()).forceTemplate(template);
        return home();
    }

    /** A tap on this link of the web view's page: the page's web client takes it, and the link it starts reaches the running single-task home. */
    static void tapLink(WebView web, String link, ActivityController<PPNativeHomeActivity> home) {
        assertTrue(link, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(link, new ComponentName(home.get(), PPNativeHomeActivity.class), started.resolveActivity(home.get().getPackageManager()));
        home.newIntent(started);
    }

    /** Runs the main looper and lets background threads work until the condition holds (20 s at most). */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int step = 0; step < 200; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    /** A finger swipe across the view, right to left (the next page of a cover flow), or upwards along a vertical list. */
    static void swipe(View view) throws InterruptedException {
        boolean up = view instanceof RecyclerView && ((RecyclerView) view).getLayoutManager().canScrollVertically();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        float dx = up ? 0 : view.getWidth() * 0.7f, dy = up ? view.getHeight() * 0.7f : 0;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x + dx / 2, y + dy / 2, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx / 2 - dx * step / 10, y + dy / 2 - dy * step / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - dx / 2, y - dy / 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the page settles
    }

    /** The texts of the shown views, one a line. */
    static String screen(View view) {
        StringBuilder out = new StringBuilder();
        if (view.isShown() && view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(screen(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Taps the view showing this text, once shown (a tab, a menu item, a price), or its nearest parent that takes taps. */
    static void tap(View root, String text) throws InterruptedException {
        View[] view = new View[1];
        assertTrue(text + "\n" + screen(root), await(() -> (view[0] = find(root, text)) != null));
        View clickable = view[0];
        while (!clickable.hasOnClickListeners() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
        clickable.performClick();
    }

    /** The first shown view with this text (a list row's title), or null. */
    static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The first shown web view in the view, or null. */
    static WebView findWebView(View view) {
        if (view instanceof WebView && view.isShown()) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
