/*
 * Reads a channel id from the command link and shows that channel's header feed, either on the
 * home screen directly or by starting the home with a rebuilt openheaderfeed link.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigator.ArchiveNavigator;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.List;

/**
 * Shows the header feed of the channel whose id is path segment 1, e.g. "/12".
 */
public class OpenHeaderFeedCommand extends NavigatorCommand {
    OpenHeaderFeedCommand(FragmentActivity activity, String action) {
        super(activity, action);
    }

    @Override
    public void execute() {
        List<String> segments = getPathSegments();
        // A path with fewer than two segments carries no channel id, so the command does nothing.
        if (segments.size() < 2) {
            return;
        }
        // The second segment must be a decimal number, or parseInt throws NumberFormatException;
        // for example, segments ["x", "12"] give channel 12.
        int channelId = Integer.parseInt(segments.get(1));
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).showHeaderFeed(channelId);
        } else {
            ArchiveNavigator.openInHome(activity, "ralsavia://openheaderfeed/" + channelId);
        }
    }
}
