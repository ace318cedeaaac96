package com.ralsavia.paperlitcore.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Stand-in for the Firebase Realtime Database listener service (an outside host). It holds no
 * purchase or entitlement data: when started for an app id it keeps the id and broadcasts
 * "FirebaseDatabaseService.updateIntent" once, as the real service does when it has read that
 * app's node.
 */
public class FirebaseDatabaseService extends Service {
    static final String EXTRA_FIREBASE_ID = "firebaseId";

    private final FirebaseBinder binder = new FirebaseBinder(this);
    private String firebaseId;

    public static void start(Context context, String firebaseId) {
        context.startService(new Intent(context, FirebaseDatabaseService.class).putExtra(EXTRA_FIREBASE_ID, firebaseId));
    }

    public static void bind(Context context, ServiceConnection connection) {
        context.bindService(new Intent(context, FirebaseDatabaseService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String id = intent != null ? intent.getStringExtra(EXTRA_FIREBASE_ID) : null;
        if (id != null && !id.equals(firebaseId)) {
            firebaseId = id;
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("FirebaseDatabaseService.updateIntent"));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
