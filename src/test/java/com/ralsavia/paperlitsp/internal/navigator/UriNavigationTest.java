package com.ralsavia.paperlitsp.internal.navigator;

import static com.ralsavia.paperlitsp.internal.AppTestSupport.app;
import static com.ralsavia.paperlitsp.internal.AppTestSupport.await;
import static com.ralsavia.paperlitsp.internal.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.internal.AppTestSupport;
import com.ralsavia.paperlitsp.internal.navigator.command.CrashException;
import com.ralsavia.paperlitsp.internal.navigator.exception.InvalidCommandUriException;
import com.ralsavia.paperlitsp.internal.navigator.exception.InvalidUriException;
import com.ralsavia.reader.ReaderDisplay;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/** ralsavia:// commands run by the app's UriNavigationHandler in a screen other than the home. */
@RunWith(RobolectricTestRunner.class)
public class UriNavigationTest {
    /**
     * Base URL of every configured section. The table's expected browser data is this base plus
     * the section id.
     */
    private static final String WEB = "https://example.com/";
    private final UriNavigationHandler navigator = new UriNavigationHandler();
    private FragmentActivity activity;
    private Process server;
    private HttpServer tokens;
    /**
     * Captured when the instance is built, before any test changes the default locale, and put
     * back in tearDown.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.setupActivity(FragmentActivity.class);
        StringBuilder sections = new StringBuilder();
        for (String id : new String[]{"search", "settings", "account", "subscriptions", "sso", "contactus", "credits", "news"}) {
            sections.append(sections.length() > 0 ? "," : "").append(String.format("{\"id\":\"%s\",\"title\":\"%s\",\"url\":\"%s%s\"}", id, id, WEB, id));
        }
        // The entries are wrapped in a sections array inside a JSON object, the form update takes.
        app().configuration().update("{\"sections\":[" + sections + "]}");
    }

    @After
    public void tearDown() throws Exception {
        Locale.setDefault(locale);
        AppTestSupport.stop(server);
        if (tokens != null) tokens.stop(0);
    }

    @Test
    public void screenCommandsOpenTheirScreen() {
        // Under a Turkish locale too, where upper-casing "i" gives a dotted capital I.
        Locale.setDefault(Locale.forLanguageTag("tr-TR"));
        String browser = "com.ralsavia.reader.activity.PPBrowserActivity";
        String home = "com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity";
        String[][] table = {
                {"ralsavia://opennewsstandsearch", browser, WEB + "search"},
                {"ralsavia://opensettings", browser, WEB + "settings"},
                {"ralsavia://openaccount", browser, WEB + "account"},
                {"ralsavia://opensubscriptions", browser, WEB + "subscriptions"},
                {"ralsavia://open-sso", browser, WEB + "sso"},
                {"ralsavia://opencontactus", browser, WEB + "contactus"},
                {"ralsavia://opencredits", browser, WEB + "credits"},
                {"ralsavia://openwebcontent/news", browser, WEB + "news"},
                {"ralsavia://openbookmarks", home, "ralsavia://openbookmarks"},
                {"ralsavia://OPENARCHIVE", home, "ralsavia://openarchive"},
                {"ralsavia://opennewsstand", home, null},
                {"ralsavia://openheaderfeed/12", home, "ralsavia://openheaderfeed/12"},
        };
        // Each getNextStartedActivity call removes the intent it returns, so every row sees only
        // the activity its own command started.
        for (String[] row : table) {
            // handleUri returns true for a command it ran. The row's URI is the failure message,
            // so a failure names the row.
            assertTrue(row[0], navigator.handleUri(activity, row[0]));
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(row[0], row[1], started.getComponent().getClassName());
            assertEquals(row[0], row[2], started.getDataString());
        }
        // Unknown web content, and going back outside the home and the readers, open nothing.
        navigator.handleUri(activity, "ralsavia://openwebcontent/none");
        navigator.handleUri(activity, "ralsavia://openui");
        // Neither the unknown web content id nor openui started anything, so the queue is empty.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dismissTellsTheOpenDialogsAndCrashThrows() {
        List<Intent> dismissed = new CopyOnWriteArrayList<>();
        // The receiver listens only for the "DismissDialogCommand.dismiss" action.
        // CopyOnWriteArrayList lets the list be written from the receiver and read by the test.
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                dismissed.add(intent);
            }
        }, new IntentFilter("DismissDialogCommand.dismiss"));

        assertTrue(navigator.handleUri(activity, "ralsavia://dismiss"));
        // LocalBroadcastManager delivers broadcasts through a main-looper handler, so the receiver
        // runs only once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dismissed.size());
        // The crash command's CrashException comes out of handleUri rather than being caught
        // inside it.
        assertThrows(CrashException.class, () -> navigator.handleUri(activity, "ralsavia://crash"));
    }

    @Test
    public void otherSchemesAndUnknownCommandsAreRefused() {
        // A scheme other than ralsavia, or an empty string, gives InvalidUriException. The right
        // scheme with an unknown command gives InvalidCommandUriException. handleUri returns false
        // in both cases instead of throwing.
        assertThrows(InvalidUriException.class, () -> UriCommandParser.create(activity, "https://example.com/openarchive"));
        assertThrows(InvalidUriException.class, () -> UriCommandParser.create(activity, ""));
        assertThrows(InvalidCommandUriException.class, () -> UriCommandParser.create(activity, "ralsavia://nosuchcommand"));
        assertFalse(navigator.handleUri(activity, "ralsavia://nosuchcommand"));
        assertFalse(navigator.handleUri(activity, "other://openarchive"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void feedIssueAndConfigurationCommandsLoadFromTheServer() throws Exception {
        server = AppTestSupport.startServer();
        // After this command the test polls until the configuration holds the server's two
        // sections, the first pointing at /files/d-001/page1.html.
        navigator.handleUri(activity, "ralsavia://requirebillingprocess");
        assertTrue(await(() -> app().configuration().getSections().size() == 2
                && app().configuration().getSections().get(0).getUrl().endsWith("/files/d-001/page1.html")));

        navigator.handleUri(activity, "ralsavia://openfeed/2");
        // openfeed/2 reaches the home as openheaderfeed/2.
        assertEquals("ralsavia://openheaderfeed/2", nextStarted(activity).getDataString());
        // The path is publication, issue and position: publication daily, issue d-001, position 2.
        navigator.handleUri(activity, "ralsavia://read/daily/d-001/2");
        Intent reader = nextStarted(activity);
        assertTrue(String.valueOf(reader), reader.getComponent().getClassName().contains("Reader"));
        // A position that is no number opens the issue at its start.
        navigator.handleUri(activity, "ralsavia://read/daily/d-001/x");
        // -1 as the default tells a missing extra apart from the 0 that the non-numeric position
        // "x" falls back to.
        assertEquals(0, nextStarted(activity).getIntExtra("READER_INTENT_PAGE_NUMBER", -1));
    }

    @Test
    public void couponSignInAndPushTokenCommandsPostToTheServer() throws Exception {
        server = AppTestSupport.startServer();
        // The activity's content frame: the coupon command adds a view there while it works.
        ViewGroup content = activity.findViewById(android.R.id.content);

        navigator.handleUri(activity, "ralsavia://redeemcoupon/WELCOME");
        // Right after the call there is one added view, and the test then waits for it to be
        // removed when the command is done.
        assertEquals(1, content.getChildCount());
        assertTrue(await(() -> content.getChildCount() == 0));
        // Redeeming WELCOME left a transaction for this SKU on the server.
        assertEquals(List.of("com.ralsavia.daily.d002"), app().api().restorePurchases().getTransactions().get(0).getSkus());

        navigator.handleUri(activity, "ralsavia://ssologin?username=ann&password=reader1");
        // A successful sign-in stores the user name "Ann" in ReaderDisplay.
        assertTrue(await(() -> "Ann".equals(ReaderDisplay.getInstance().getString("userName"))));
        navigator.handleUri(activity, "ralsavia://ssologout");
        // After sign-out the auth token counts as cleared whether it is null or empty.
        assertTrue(await(() -> ReaderDisplay.getInstance().getString("authToken") == null
                || ReaderDisplay.getInstance().getString("authToken").isEmpty()));

        List<String> posted = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, which is read back below to build the
        // endpoint URL.
        tokens = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tokens.createContext("/", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        tokens.start();
        // Points the configuration's push-token endpoint at this local server before the command
        // runs.
        app().configuration().update("{\"pmTokenEndpoint\":\"http://127.0.0.1:" + tokens.getAddress().getPort() + "/devices/pushToken\"}");
        navigator.handleUri(activity, "ralsavia://updatedpmtoken?token=abc");
        assertTrue(await(() -> !posted.isEmpty()));
        // The posted body, shown as the failure message, must carry "token":"abc" and a deviceId
        // key.
        assertTrue(posted.get(0), posted.get(0).contains("\"token\":\"abc\"") && posted.get(0).contains("deviceId"));
    }
}
