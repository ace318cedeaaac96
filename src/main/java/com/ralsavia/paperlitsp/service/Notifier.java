/*
 * Shows offline messages as long toasts, so callers on any thread can report them.
 */
package com.ralsavia.paperlitsp.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralsavia.paperlitsp.presentation.view.activity.OfflineMessage;

/**
 * Shows the app's notices to the user, on the main thread.
 */
public class Notifier {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public Notifier(Context context) {
        // The application context keeps no activity alive past its life.
        this.context = context.getApplicationContext();
    }

    public void post(final OfflineMessage message) {
        // Posting to the main looper builds and shows the toast on the main thread, and the
        // message text is resolved there too.
        main.post(() -> Toast.makeText(context, message.getText(context), Toast.LENGTH_LONG).show());
    }
}
