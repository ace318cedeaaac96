package com.ralsavia.reader.activity;

import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.util.navigation.FullScreenBackgroundNavigator;
import com.ralsavia.reader.util.navigation.NavigationHandler;

/**
 * The browser screen for links marked referrer=header: the page, which brings its own header, full
 * screen over the app's background, without the toolbar.
 */
public class PPHeaderActivity extends PPBrowserActivity {
    @Override
    protected NavigationHandler createNavigator() {
        return new FullScreenBackgroundNavigator(AppModel.getInstance());
    }
}
