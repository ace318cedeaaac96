package com.ralsavia.reader.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.Toast;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.util.cache.AssetLoader;
import com.ralsavia.reader.util.log.Logger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The application's directories, installed once by forApplication, and small static helpers for
 * files, strings, colours and the platform.
 */
public class AppPaths {

    private static AppPaths instance;

    private final Context context;
    private final File baseDir;
    private final File dataDir;

    private AppPaths(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.baseDir = new File(this.context.getFilesDir(), "app");
        this.dataDir = new File(this.context.getFilesDir(), "data");
        baseDir.mkdirs();
        dataDir.mkdirs();
    }

    /**
     * Builds the paths of the application and installs them for the static getters.
     */
    public static AppPaths forApplication(Context application) {
        instance = new AppPaths(application);
        return instance;
    }

    private static AppPaths get() {
        if (instance == null) {
            throw new IllegalStateException("AppPaths.forApplication was not called");
        }
        return instance;
    }

    /**
     * The root of the downloaded app bundle, whose images are under "assets/".
     */
    public static String getBasePath() {
        return get().baseDir.getAbsolutePath();
    }

    /**
     * The same bundle root as getBasePath.
     */
    public static String getRootPath() {
        return getBasePath();
    }

    /**
     * The directory of the app's data files, such as merged.json.
     */
    public static String getDataPath() {
        return get().dataDir.getAbsolutePath();
    }

    /**
     * An issue directory as an absolute path; relative ones are under the base path.
     */
    public static String resolve(String issueDirectory) {
        if (issueDirectory == null) {
            return null;
        }
        File dir = new File(issueDirectory);
        return dir.isAbsolute() ? dir.getPath() : new File(getBasePath(), issueDirectory).getPath();
    }

    /** Density-independent pixels to pixels on the context's display. */
    public static int convertDimension(Context context, int dp) {
        return (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The position of the source's entry among the asset store's entries (in name order); -1 when
     * the source is not stored.
     */
    public static int findIssueIndex(AssetLoader store, String source) {
        String[] names = store.getCacheDir().list((dir, name) -> name.endsWith(".info"));
        if (names == null) {
            return -1;
        }
        Arrays.sort(names);
        return Arrays.asList(names).indexOf(store.getInfoFile(source).getName());
    }

    /**
     * Deletes what partial downloads left in the temporary directory.
     */
    public static void cleanUp(Context context) {
        deleteContents(new File(context.getCacheDir(), "tmp"));
    }

    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }

    /**
     * @return the whole file as UTF-8 text, or null when it cannot be read
     */
    public static String readFile(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return readStream(in, "UTF-8");
        } catch (IOException e) {
            Logger.logWarn("Unable to read " + path + ": " + e.getMessage());
            return null;
        }
    }

    public static String readStream(InputStream in, String charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString(charset);
    }

    /**
     * Percent-encodes the characters a URL cannot carry, keeping its structure and any escapes
     * already present.
     */
    public static String encodeUrl(String url) {
        return url == null ? null : Uri.encode(url, ":/?#[]@!$&'()*+,;=%-._~");
    }

    /**
     * @return the decoded value of the query parameter, or null when absent or unreadable
     */
    public static String getQueryParameter(String url, String name) {
        if (url == null) {
            return null;
        }
        try {
            return Uri.parse(url).getQueryParameter(name);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean isBlank(String source) {
        return source == null || source.trim().isEmpty();
    }

    public static String valueOrDefault(String value, String def) {
        return value == null || value.isEmpty() ? def : value;
    }

    /**
     * Removes the characters that Firebase refuses in keys: . # $ [ ]
     */
    public static String sanitize(String firebaseId) {
        return firebaseId == null ? null : firebaseId.replaceAll("[.#$\\[\\]]", "");
    }

    public static boolean isVideoUrl(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return false;
        }
        path = path.toLowerCase(Locale.US);
        for (String ext : new String[]{".mp4", ".m4v", ".3gp", ".webm", ".mkv", ".mov"}) {
            if (path.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the value under the key as text, or "" when missing
     */
    public static String getJsonValue(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    public static String getJsonString(JSONObject json, String key) {
        return getJsonValue(json, key);
    }

    /**
     * @return the colour the text names ("#RRGGBB", "#AARRGGBB", with or without '#'), or
     * fallback when it names none
     */
    public static int parseColor(String value, int fallback) {
        String color = getColorString(value, null);
        return color == null ? fallback : Color.parseColor(color);
    }

    /**
     * @return the colour as a string Color.parseColor reads, or def when the value is none
     */
    public static String getColorString(String value, String def) {
        if (value == null) {
            return def;
        }
        String hex = value.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if ((hex.length() == 6 || hex.length() == 8) && hex.matches("[0-9a-fA-F]+")) {
            return "#" + hex;
        }
        return def;
    }

    /**
     * @return the colour configured under the key, or def
     */
    public static int getColor(String configKey, int def) {
        return AppModel.getInstance().getColor(configKey, def);
    }

    public static int getDrawableColor(ColorDrawable drawable) {
        return drawable.getColor();
    }

    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLollipopOrLater() {
        return hasLollipop();
    }

    public static boolean supportsImmersiveMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True on the platforms before the Chromium WebView.
     */
    public static boolean isLegacyDevice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }

    /**
     * The Chromium WebView plays HTML5 video inline.
     */
    public static boolean hasInlineVideoSupport() {
        return !isLegacyDevice();
    }

    /**
     * The WebView before KitKat shows HTML5 video through its HTML5VideoFullScreen view.
     */
    public static boolean usesHtml5VideoFullScreen() {
        return isLegacyDevice();
    }

    /**
     * Whether web views draw on a hardware layer: the app setting "webview-hardware-layer", off
     * by default.
     */
    public static boolean isHardwareLayerEnabled() {
        return AppModel.getInstance().getBoolean("webview-hardware-layer", "false");
    }

    public static boolean acceptsThirdPartyCookies() {
        return hasLollipop();
    }

    public static DisplayUtils.DeviceType getDeviceType(Context context) {
        return context.getResources().getBoolean(R.bool.is_phone)
                ? DisplayUtils.DeviceType.DISPLAY_PHONE : DisplayUtils.DeviceType.DISPLAY_TABLET;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Shows a toast with the application context, from any thread.
     */
    public static void showToast(final int resId, final int duration) {
        final Context context = get().context;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, duration).show();
            }
        });
    }

    /**
     * @return the intent aimed at the one service that answers it, or null unless exactly one does
     */
    public static Intent toExplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (services == null || services.size() != 1) {
            return null;
        }
        ServiceInfo info = services.get(0).serviceInfo;
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(info.packageName, info.name));
        return explicitIntent;
    }
}
