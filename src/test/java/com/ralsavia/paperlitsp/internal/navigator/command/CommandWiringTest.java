/*
 * Checks that the application Robolectric runs is SPApplication and that its folio and analytics
 * components exist. It then creates a command for every NavigationCommandType from a URI with a
 * three-segment path and a query, and uses reflection to assert that every instance field declared
 * from the command's class up to, but not including, NavigatorCommand is non-null.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;

/** The running app (SPApplication) builds its graph and components, and every command gets real objects. */
@RunWith(RobolectricTestRunner.class)
public class CommandWiringTest {

    @Test
    public void theRunningAppFillsEveryFieldOfEveryCommand() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SPApplication);
        assertNotNull(DependencyInjector.getFolioComponent());
        assertNotNull(DependencyInjector.getAnalyticsComponent());
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

        for (NavigationCommandType type : NavigationCommandType.values()) {
            // The type's string form becomes the URI host. The path /1/2/3 and query a=b give
            // commands that read arguments something to parse.
            NavigatorCommand command = type.createCommand(activity, new URI("ralsavia://" + type + "/1/2/3?a=b"));
            // The walk stops at NavigatorCommand, so fields declared in NavigatorCommand itself
            // are not checked.
            for (Class<?> c = command.getClass(); c != NavigatorCommand.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static fields and compiler-generated synthetic fields are skipped, so only
                    // the command's own instance state has to be filled.
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) continue;
                    field.setAccessible(true);
                    assertNotNull(type + ": " + field.getName(), field.get(command));
                }
            }
        }
    }
}
