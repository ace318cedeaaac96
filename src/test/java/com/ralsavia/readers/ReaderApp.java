package com.ralsavia.readers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** Shared reader-test setup: the analytics events the app logged, proxies, waiting on background work. */
public final class ReaderApp {
    private ReaderApp() {
    }

    /** The events the app's analytics stand-in recorded, "category action label" each. */
    public static List<String> events() {
        return ShadowLog.getLogsForTag("Analytics").stream()
                .map(l -> l.msg.substring(l.msg.indexOf(": ") + 2).replaceAll(" \\(.*\\)$", ""))
                .collect(Collectors.toList());
    }

    /** An interface whose methods answer through the handler; default methods keep their body. */
    public static Object stub(Class<?> type, InvocationHandler handler) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> m.isDefault()
                ? InvocationHandler.invokeDefault(p, m, a) : handler.invoke(p, m, a));
    }

    /** Runs the main looper until background work has answered. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first view of the type in the tree, depth first. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    public static void tap(View area) {
        long t = SystemClock.uptimeMillis();
        area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        area.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
