/*
 * Maps pager positions to tab keys and makes a fresh fragment with that tab's arguments. Position
 * order follows the enum declaration, not the map's iteration order.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Creates the home's tab fragments. Positions follow HomeTabKey order over the keys given.
 */
public class HomeFragmentFactory {
    private final HashMap<HomeTabKey, Bundle> args;
    private final List<HomeTabKey> keys = new ArrayList<>();

    public HomeFragmentFactory(HashMap<HomeTabKey, Bundle> args) {
        this.args = args;
        // Only keys present in the map get a position: a map with HOME_FEED alone makes HOME_FEED
        // position 0.
        for (HomeTabKey key : HomeTabKey.values()) {
            if (args.containsKey(key)) {
                keys.add(key);
            }
        }
    }

    public HomeTabKey getTabKey(int position) {
        // A position outside the kept keys throws IndexOutOfBoundsException.
        return keys.get(position);
    }

    public HomeTabbedFragment getFragment(int position) {
        HomeTabKey key = getTabKey(position);
        // Every key other than HOME_FEED gets a newsstand fragment.
        HomeTabbedFragment fragment = key == HomeTabKey.HOME_FEED ? new NativeHomeFeedFragment() : new NativeHomeNewsstandFragment();
        // Each fragment gets its own Bundle copy, so changing its arguments leaves the factory's
        // map alone.
        fragment.setArguments(new Bundle(args.get(key)));
        return fragment;
    }
}
