/*
 * Base for home tabs that manage child fragments through the child fragment manager. Each helper
 * commits at once, so a fragment added is visible to findFragment on the next line.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * A home tab; once its view exists it adds its child fragments in initialize().
 */
public abstract class HomeTabbedFragment extends Fragment {

    protected abstract void initialize();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs each time the view is created, including after recreation, when children
        // restored by the manager may already be present under their tags.
        initialize();
    }

    /** A child fragment, or null. */
    protected Fragment findFragment(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag);
    }

    protected void addFragment(int containerId, Fragment fragment, String tag) {
        // commitNow applies the change before returning; allowing state loss avoids an exception
        // after the state was saved, but such a change is then not restored.
        getChildFragmentManager().beginTransaction().add(containerId, fragment, tag).commitNowAllowingStateLoss();
    }

    /** Shows the existing child again. */
    protected void restoreFragment(String tag) {
        Fragment fragment = findFragment(tag);
        // A missing tag, or a child already attached and shown, leaves everything as it is.
        if (fragment != null && (fragment.isDetached() || fragment.isHidden())) {
            // Attach and show in one transaction undo either a detach or a hide.
            getChildFragmentManager().beginTransaction().attach(fragment).show(fragment).commitNowAllowingStateLoss();
        }
    }

    protected void removeFragment(Fragment fragment) {
        getChildFragmentManager().beginTransaction().remove(fragment).commitNowAllowingStateLoss();
    }
}
