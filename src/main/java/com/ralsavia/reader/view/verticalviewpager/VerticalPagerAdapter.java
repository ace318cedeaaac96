/*
 * Lets subclasses supply pages through FragmentProvider.getFragment, while
 * FragmentStatePagerAdapter saves and restores each page's state.
 */
package com.ralsavia.reader.view.verticalviewpager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralsavia.reader.util.navigation.FragmentProvider;

/**
 * Pages of a VerticalViewPager, each one the Fragment that getFragment gives.
 */
public abstract class VerticalPagerAdapter extends FragmentStatePagerAdapter implements FragmentProvider {

    public VerticalPagerAdapter(FragmentManager fragmentManager) {
        // With this behavior only the page on show is resumed; the neighbouring pages the pager
        // keeps loaded stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }
}
