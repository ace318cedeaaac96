/*
 * Reports the state of a GenericDialogFragment as a string map for DebugInfoProvider: whether it
 * is added, whether it is hidden, and the fragment list of its manager. Each value becomes null
 * when the fragment, its manager or that list is missing, and the map is built with Kotlin's
 * hashMapOf and to helpers.
 */
package com.ralsavia.reader.fragment.dialogs;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.List;

import com.ralsavia.paperlitcore.util.DebugInfoProvider;

/**
 * Provides debug information about a {@link androidx.fragment.app.Fragment}.
 */
public final class FragmentDebugInfo extends DebugInfoProvider {

    private final GenericDialogFragment fragment;

    public FragmentDebugInfo(final GenericDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public HashMap<String, String> getDebugInfo() {
        final String isAdded = fragment != null ? String.valueOf(fragment.isAdded()) : null;
        final String isHidden = fragment != null ? String.valueOf(fragment.isHidden()) : null;

        final FragmentManager fragmentManager = fragment != null ? fragment.getFragmentManager() : null;
        final List<Fragment> fragmentList = fragmentManager != null ? fragmentManager.getFragments() : null;
        final String fragments = fragmentList != null
                ? fragmentList.toString()
                : null;

        // All three keys are always present, even when their values are null.
        return MapsKt.hashMapOf(
                TuplesKt.to("isAdded", isAdded),
                TuplesKt.to("isHidden", isHidden),
                TuplesKt.to("fragments", fragments)
        );
    }
}
