package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

/**
 * Opens the configured section "credits" as web content.
 */
public class OpenCreditsCommand extends OpenSectionCommand {
    OpenCreditsCommand(FragmentActivity activity, String action) {
        super(activity, "/credits");
    }
}
