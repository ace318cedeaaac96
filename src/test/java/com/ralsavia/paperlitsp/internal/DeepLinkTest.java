package com.ralsavia.paperlitsp.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Links from outside become ralsavia:// commands, opened after the handler's delay. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own freshly
     * set-up activity.
     */
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

    private static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    /**
     * idleFor moves the paused main looper's clock forward and runs the tasks that fall due in
     * that span, so the handler's delay passes without real sleeping.
     */
    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aWebLinkWithAnActionOpensItsCommandAfterTheDelay() {
        // The app's own navigator, as the home screen's IntentHandler gets it.
        new IntentHandler(AppTestSupport.app().navigator())
                .handle(activity, view("https://example.com/share?action=openheaderfeed&channel=7"));
        // Together with the 200 ms below, this pins the delay between 2.9 s and 3.1 s: nothing has
        // started at 2900 ms, and the command has started by 3100 ms.
        wait(2900);
        assertNull(shadowOf(activity).getNextStartedActivity());
        wait(200);
        assertEquals("ralsavia://openheaderfeed/7", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void ownSchemeCouponAndRepeatedLinks() {
        List<String> opened = new ArrayList<>();
        // The callback appends the URI instead of navigating, so opened holds every command in the
        // order the handler emits them.
        DeepLinkHandler links = new DeepLinkHandler((a, uri) -> opened.add(uri));

        links.handleIntent(activity, view("paperlitsp://openarchive"));
        links.handleIntent(activity, view("paperlitsp://openarchive"));
        links.handleIntent(activity, view("https://example.com/?action=redeemcoupon&code=WELCOME"));
        links.handleIntent(activity, view("https://example.com/page?id=3"));
        links.handleIntent(activity, new Intent(Intent.ACTION_MAIN));
        // All five calls are still waiting on the delay, so nothing has been emitted yet.
        assertTrue(opened.isEmpty());
        wait(3000);
        // Five intents give exactly these three commands, in this order, and the repeated
        // openarchive link appears only once.
        assertEquals(List.of("ralsavia://openarchive", "ralsavia://opennewsstand", "ralsavia://redeemcoupon/WELCOME"), opened);

        // Once opened, the same link is handled again.
        links.handleIntent(activity, view("paperlitsp://openarchive"));
        wait(3000);
        // After the first batch has opened, the same link is no longer held back, so a fourth
        // entry arrives.
        assertEquals(4, opened.size());
    }
}
