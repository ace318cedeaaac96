package com.ralsavia.paperlitsp.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.billing.stub.PlayBillingStandIn;
import com.ralsavia.paperlitsp.internal.AppTestSupport;

import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The host's part of starting the app (what the phone does): starts the launcher, or the activity
 * named by app.activity with app.extras ("key=value&bundleKey/key=value"), with app.uri as its data
 * (an http(s) link instead goes as a tapped link to the activity the manifest routes it to),
 * follows each activity started, lets the screen settle and writes its visible views to app.out
 * (and app.out.png under native graphics only). Runs only when app.out is set.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {

    @Test
    public void run() throws Exception {
        String out = System.getProperty("app.out", "");
        Assume.assumeFalse(out.isEmpty());
        Activity screen = start(intent(System.getProperty("app.activity", ""), System.getProperty("app.uri", ""),
                System.getProperty("app.extras", "")));
        Files.writeString(new File(out).toPath(), dump(screen));
        if (ShadowView.useRealGraphics()) {
            View root = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream(out + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
        }
    }

    /** The launcher's intent, or one for the named activity; the uri as its data, the extras added. */
    static Intent intent(String activity, String uri, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = activity.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, activity);
        if (activity.isEmpty() && uri.startsWith("http")) {   // a tapped web link: to the activity the manifest routes it to
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
        }
        if (!uri.isEmpty()) {
            intent.setData(Uri.parse(uri));
        }
        for (String pair : extras.split("&")) {
            String[] kv = pair.split("=", 2);
            String[] key = kv[0].split("/", 2);
            if (kv.length < 2) continue;
            if (key.length == 1) {
                intent.putExtra(key[0], kv[1]);
            } else {
                Bundle bundle = intent.hasExtra(key[0]) ? intent.getBundleExtra(key[0]) : new Bundle();
                bundle.putString(key[1], kv[1]);
                intent.putExtra(key[0], bundle);
            }
        }
        return intent;
    }

    /** Starts the intent's activity, then each one it starts in turn; returns the one on screen. */
    static Activity start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS | PackageManager.GET_SERVICES);
        // The user granted what the app asks for at install; a bind to one of the app's services
        // gets that service's binder; the phone has the Play Store (its billing answers unpaid).
        shadowOf(app).grantPermissions(info.requestedPermissions);
        AppTestSupport.installPlay(new PlayBillingStandIn());
        for (ServiceInfo service : info.services) {
            Intent bind = new Intent().setClassName(app, service.name);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), Robolectric.buildService(
                    Class.forName(service.name).asSubclass(Service.class), bind).create().get().onBind(bind));
        }
        ActivityController<? extends Activity> current = null;
        while (intent != null) {
            ActivityController<? extends Activity> next = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
            if (current != null) {
                current.pause();
            }
            next.setup();
            if (current != null) {
                current.stop();
                if (current.get().isFinishing()) current.destroy();
            }
            current = next;
            intent = settle(current.get());
        }
        return current.get();
    }

    /**
     * Runs the main looper and lets background threads work, in 100 ms steps, until an activity of
     * the app is started (returned) or the screen stays the same for 5 s (null); 60 s at most.
     */
    static Intent settle(Activity screen) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String last = "";
        for (int step = 0, same = 0; same < 50 && step < 600; step++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getComponent() == null) {
                    started.setComponent(started.setPackage(app.getPackageName()).resolveActivity(app.getPackageManager()));
                }
                if (started.getComponent() != null) return started;
            }
            String now = dump(screen);
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
        return null;
    }

    /** One line per shown view: class, id entry name, text; the activity's window, then its dialogs. */
    static String dump(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(activity.getWindow().getDecorView(), "", out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("dialog\n");
                dump(dialog.getWindow().getDecorView(), "", out);
            }
        }
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (!view.isShown()) return;
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException generated) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
