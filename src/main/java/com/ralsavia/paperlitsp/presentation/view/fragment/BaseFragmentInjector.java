/*
 * Two static setters, each writing one dependency straight into a BaseFragment field without a
 * check; a null is stored as given, and a later call overwrites the earlier value.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.reader.navigation.ArchiveListener;

/**
 * Sets BaseFragment's package-private injected fields.
 */
public final class BaseFragmentInjector {
    public static void setReaderHelper(BaseFragment target, ReaderHelper value) {
        target.readerHelper = value;
    }

    public static void setNavigator(BaseFragment target, ArchiveListener value) {
        target.navigator = value;
    }
}
