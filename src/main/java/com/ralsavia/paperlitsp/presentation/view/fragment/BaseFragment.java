/*
 * Abstract base fragment that keeps its instance across configuration changes and runs dependency
 * injection on create for its two package-private fields. Subclasses get a long-duration toast
 * helper and a title helper.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.helper.ReaderHelper;
import com.ralsavia.reader.navigation.ArchiveListener;

public abstract class BaseFragment extends Fragment {

    ReaderHelper readerHelper;
    ArchiveListener navigator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining is switched on before injection, so the injected fields stay with the instance
        // across configuration changes.
        setRetainInstance(true);
        DependencyInjector.inject(this);
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    protected void updateTitle(String title) {
        FragmentActivity activity = getActivity();
        // Hosts other than PPNativeHomeActivity ignore the title.
        if (activity instanceof PPNativeHomeActivity) {
            PPNativeHomeActivity homeActivity = (PPNativeHomeActivity) activity;
            homeActivity.setHomeTitle(title);
        }
    }
}
