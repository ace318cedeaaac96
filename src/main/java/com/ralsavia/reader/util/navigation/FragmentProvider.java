/*
 * Supplies a fragment for each position, with getCount giving the number of positions.
 */
package com.ralsavia.reader.util.navigation;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {
    Fragment getFragment(int position);
    int getCount();
}
