package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

/**
 * Opens the configured section "contactus" as web content.
 */
public class OpenContactUsCommand extends OpenSectionCommand {
    OpenContactUsCommand(FragmentActivity activity, String action) {
        super(activity, "/contactus");
    }
}
