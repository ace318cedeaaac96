/*
 * Reacts to connectivity broadcasts by refreshing the application's online state and, depending on
 * a setting, showing an offline toast. When online, it starts a low-priority PDF preload. In both
 * cases it rebroadcasts the new state locally as an online or offline action.
 */
package com.ralsavia.reader.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.pdf.loader.PdfLoader;

public class ConnectionChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AppModel appModel = AppModel.getInstance();
        final String showError = appModel.getSetting("notifications-offline");
        ReaderApplication application = DisplayUtils.getApplication();
        // The refresh runs before any isOnline() check so that both the toast and the broadcast
        // see the current state.
        application.refresh();

        // The toast shows only when the notifications-offline setting equals true, ignoring case,
        // and the app is offline.
        if ("true".equalsIgnoreCase(showError)) {
            if (!application.isOnline()) {
                showOfflineError();
            }
        }

        final String applicationStatus;
        if (application.isOnline()) {
            startBackgroundSync(context);
            applicationStatus = "com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOnline";
        } else {
            applicationStatus = "com.ralsavia.reader.PPConnectionChangeReceiver.applicationWentOffline";
        }

        // Sent through LocalBroadcastManager, so it reaches only receivers registered in this
        // process for these action strings.
        final Intent notificationIntent = new Intent(applicationStatus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(notificationIntent);
    }

    public static void showOfflineError() {
        AppPaths.showToast(R.string.reader_loadingErrorWhileOffline, Toast.LENGTH_LONG);
    }

    private static void startBackgroundSync(Context context) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                PdfLoader.getInstance().preload();
            }
        };

        // The preload runs on its own minimum-priority thread so that onReceive returns without
        // waiting for it.
        Thread thread = new Thread(task);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}
