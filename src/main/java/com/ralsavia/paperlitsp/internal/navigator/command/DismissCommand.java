/*
 * Sends an in-process local broadcast with the action DismissDialogCommand.dismiss; the command's
 * own action text is unused.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DismissCommand extends NavigatorCommand {

    DismissCommand(FragmentActivity activity, String action) {
        super(activity, action);
    }

    @Override
    public void execute() {
        // Without an activity there is no context for LocalBroadcastManager, so the command does
        // nothing.
        if (activity == null) return;
        Intent intent = new Intent("DismissDialogCommand.dismiss");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
    }
}
