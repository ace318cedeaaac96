/*
 * Application lifecycle callbacks that start a session whenever a home, splash or reader-host
 * activity resumes, unless configuration disables session tracking. Every resume also registers
 * the browser url receiver with LocalBroadcastManager, and every pause unregisters it, so the
 * receiver gets broadcasts only while an activity is resumed. The three fields are package-private
 * so that SessionTrackerInjector can set them, and they must be set before the first resume.
 */
package com.ralsavia.paperlitsp.internal;

import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.session.SessionManager;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.readers.ReaderHost;
import com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver;
import com.ralsavia.reader.util.log.Logger;

/**
 * Starts a session when an entry activity resumes and keeps the browser url receiver
 * registered while an activity is in the foreground.
 */
public class SessionTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * session and configuration are dereferenced only for home, splash and reader-host activities,
     * because the instanceof checks in shouldStartSession short-circuit first.
     */
    SessionManager session;

    AppConfiguration configuration;

    BrowserUrlBroadcastReceiver browserUrlReceiver;

    private boolean started = false;


    public SessionTracker() {
        DependencyInjector.inject(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, not just the first: returning to the home activity calls
        // startSession again.
        if (shouldStartSession(activity)) {
            Logger.logDebug("Session started in activity " + activity.toString());
            session.startSession(activity);
        }

        // Enable the browser url receiver
        LocalBroadcastManager.getInstance(activity).registerReceiver(browserUrlReceiver, new IntentFilter("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver"));

    }

    private boolean shouldStartSession(Activity activity) {
        return (activity instanceof PPNativeHomeActivity || activity instanceof SPSplashScreenActivity || activity instanceof ReaderHost) && !configuration.isSessionTrackingDisabled();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Disable the browser url receiver
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(browserUrlReceiver);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
