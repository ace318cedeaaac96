package com.ralsavia.reader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.model.bookmark.store.BookmarkStore;

import java.lang.ref.WeakReference;

/**
 * Static access to the application, the foreground activity, the main thread and the display.
 */
public class DisplayUtils {
    private static final String BROWSER_MARKER = "#ppbt=safari";

    private static ReaderApplication application;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static final BookmarkStore bookmarkStore = new BookmarkStore();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }

    public enum DeviceType {
        DISPLAY_PHONE, DISPLAY_TABLET
    }

    public interface AdSettings {
        boolean areAdsEnabled();
    }

    private DisplayUtils() {
    }

    /**
     * Called once by the Application object when it is created.
     */
    public static void setApplication(ReaderApplication app) {
        application = app;
    }

    public static ReaderApplication getInstance() {
        return application;
    }

    public static ReaderApplication getApplication() {
        return application;
    }

    public static ReaderApplication getApp() {
        return application;
    }

    public static ReaderApplication getStorage() {
        return application;
    }

    public static ReaderApplication getConnectivity() {
        return application;
    }

    /**
     * Ads come from an ad network this app has no access to, so they are off.
     */
    public static AdSettings getAdSettings() {
        return () -> false;
    }

    /**
     * The app's saved bookmarks.
     */
    public static BookmarkStore getBookmarkStore() {
        return bookmarkStore;
    }

    /**
     * The activity in the foreground, or null.
     */
    public static Context getCurrentContext() {
        return currentActivity.get();
    }

    public static void acquire(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static void release(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * Runs the task now when on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            mainHandler.post(task);
        }
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * "ralsavia://" commands go to the app's own deep-link handling, URLs marked "#ppbt=safari" to
     * the external browser (without the marker), and any other URL to PPBrowserActivity.
     */
    public static void openUrl(Activity activity, String url) {
        Intent intent;
        if (url.startsWith("ralsavia://")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(activity.getPackageName());
        } else if (url.contains(BROWSER_MARKER)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replace(BROWSER_MARKER, "")));
        } else {
            intent = new Intent(activity, PPBrowserActivity.class).setData(Uri.parse(url));
        }
        activity.startActivity(intent);
    }

    public static void launchActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    /**
     * Requests the first orientation (an ActivityInfo.SCREEN_ORIENTATION_* value) on phones and
     * the second on tablets.
     */
    public static void applyOrientation(Activity activity, int phoneOrientation, int tabletOrientation) {
        boolean tablet = activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        activity.setRequestedOrientation(tablet ? tabletOrientation : phoneOrientation);
    }

    public static Orientation getOrientation() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return metrics.widthPixels > metrics.heightPixels ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }
}
