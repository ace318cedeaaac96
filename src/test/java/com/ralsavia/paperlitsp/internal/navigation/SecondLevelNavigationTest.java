/*
 * Starts PPNativeHomeActivity with the catalog loaded from the server process and billing bound.
 * It reads the private toolbarController field by reflection and drives it as a NativeHomeView: it
 * sets a section, shows a first-level fragment, pushes a second-level fragment and then presses
 * back. At each step it checks the container visibility and whether the fragments are added. It
 * then repeats the push across a recreate, to check that the second level survives the
 * configuration change, that one back closes it, and that the next back finishes the activity.
 */
package com.ralsavia.paperlitsp.internal.navigation;

import static com.ralsavia.paperlitsp.internal.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavia.billing.stub.PlayBillingStandIn;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.AppTestSupport;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The home screen's second level, through the toolbar controller the app injects into it. */
@RunWith(RobolectricTestRunner.class)
public class SecondLevelNavigationTest {
    private Process server;

    @After
    public void tearDown() throws Exception {
        AppTestSupport.stop(server);
    }

    @Test
    public void aSectionAndItsSecondLevelOpenOverTheHomeAndBackClosesThem() throws Exception {
        // The server is started, the catalog refreshed and billing bound before the home is built,
        // so the home starts with data and a billing service available.
        server = AppTestSupport.startServer();
        AppTestSupport.app().api().refresh();
        AppTestSupport.bindBilling(new PlayBillingStandIn());
        ActivityController<PPNativeHomeActivity> controller = Robolectric.buildActivity(PPNativeHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PPNativeHomeActivity.class)).setup();
        PPNativeHomeActivity home = controller.get();
        // Waits until the home is still running and its layout holds the second-level container.
        await(() -> false == home.isFinishing() && home.findViewById(R.id.native_home_activity_fragment_second_level_container) != null);
        // Reflection ties the test to this exact private field name: renaming the field makes
        // getDeclaredField throw NoSuchFieldException.
        Field field = PPNativeHomeActivity.class.getDeclaredField("toolbarController");
        field.setAccessible(true);
        NativeHomeView toolbar = (NativeHomeView) field.get(home);

        toolbar.setSection(NativeHomeView.NavigationSection.WEBCONTENT, "Credits", null, null);
        toolbar.showFragment(new Fragment());
        // Waits for a fragment registered under this tag string exactly as written.
        await(() -> toolbar.hasFragment("WebContentLiveFragment.TAG"));
        // The first-level container is visible and its toolbar shows the section title "Credits".
        assertEquals(View.VISIBLE, home.findViewById(R.id.native_home_activity_fragment_first_level_container).getVisibility());
        assertNotNull(textIn(home.findViewById(R.id.native_home_activity_toolbar_first_level), "Credits"));

        Fragment detail = new Fragment();
        // The tag "detail" is what the rotation part later looks up in the fragment manager.
        toolbar.pushFragment(detail, "Detail", "detail");
        View second = home.findViewById(R.id.native_home_activity_fragment_second_level_container);
        await(detail::isAdded);
        assertEquals(View.VISIBLE, second.getVisibility());
        assertTrue(home.findViewById(R.id.native_home_activity_toolbar_second_level).isShown());

        // The first back removes only the second level: the container goes to GONE, the detail
        // fragment is removed and the activity keeps running.
        home.onBackPressed();
        await(() -> second.getVisibility() == View.GONE);
        assertEquals(View.GONE, second.getVisibility());
        assertFalse(detail.isAdded());
        assertFalse(home.isFinishing());

        // Open again across a rotation: one back closes it, the next leaves the home.
        toolbar.pushFragment(new Fragment(), "Detail", "detail");
        await(() -> home.getSupportFragmentManager().findFragmentByTag("detail") != null);
        // recreate() destroys the activity and builds a new one, so every later lookup must go
        // through rotated rather than home.
        PPNativeHomeActivity rotated = controller.recreate().get();
        View shown = rotated.findViewById(R.id.native_home_activity_fragment_second_level_container);
        // The fragment restored after recreation shows the second-level container again without
        // another push.
        assertEquals(View.VISIBLE, shown.getVisibility());
        rotated.onBackPressed();
        await(() -> shown.getVisibility() == View.GONE);
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag("detail"));
        // With no second level left, this back leaves the home, so the activity is finishing.
        rotated.onBackPressed();
        assertTrue(rotated.isFinishing());
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string. contentEquals
     * compares the characters of any CharSequence, including styled text. Returns null if no view
     * matches.
     */
    private static TextView textIn(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TextView found = textIn(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
