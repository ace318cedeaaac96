package com.ralsavia.paperlitsp.presentation;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the home's tagged fragments (newsstand container, detail, feed), found through the host by
 * tag, and shows the home title. Registering again after a configuration change picks up the
 * fragments the fragment manager restored.
 */
public class HomeFragmentHolder {

    /** The home activity, which finds its fragments by tag and shows the title. */
    public interface Host {
        Fragment findFragment(String tag);

        void setTitle(CharSequence title);
    }

    private final Map<String, Fragment> fragments = new LinkedHashMap<>();
    private Host host;
    private String title;

    public void register(ArrayList<String> fragmentTags, Host host) {
        this.host = host;
        fragments.clear();
        for (String tag : fragmentTags) {
            fragments.put(tag, host.findFragment(tag));
        }
        if (title != null) {
            host.setTitle(title);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        if (host != null) {
            host.setTitle(title);
        }
    }

    public void clear() {
        fragments.clear();
        host = null;
        title = null;
    }
}
