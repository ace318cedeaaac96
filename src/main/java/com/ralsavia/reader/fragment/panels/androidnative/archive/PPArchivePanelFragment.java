/*
 * Shows the archive as a panel whose inflated view holds a child archive fragment. Once the view
 * exists it hands that child an ArchiveIssueDelegate, and on resume it asks the child to load
 * issues while the panel is active. Activation changes reach the child through a local broadcast.
 * Becoming active also sends an internal page-change broadcast stamped with the current time. The
 * panel lifecycle callbacks are left empty.
 */
package com.ralsavia.reader.fragment.panels.androidnative.archive;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.fragment.archive.ArchiveFragment;
import com.ralsavia.reader.fragment.panels.PPPanelFragment;
import com.ralsavia.reader.model.PanelDescriptor;

import java.util.ArrayList;
import java.util.List;

public class PPArchivePanelFragment extends PPPanelFragment {
    /**
     * Settings from the descriptor, background colour and context flag are stored through the
     * shared base helper.
     */
    public static PPArchivePanelFragment newInstance(PanelDescriptor item, int backgroundColor, boolean isContext) {
        PPArchivePanelFragment result = new PPArchivePanelFragment();
        applyDescriptor(item, backgroundColor, isContext, result);
        return result;
    }
    /**
     * Panel type strings this fragment handles, filled by an instance initializer on an anonymous
     * ArrayList subclass.
     */
    public static final List<String> panelTypes = new ArrayList<String>(){{
        add("newsstand-archive");
    }};

    @Override
    public void onPanelShown() {

    }

    @Override
    public void onPanelHidden() {

    }

    @Override
    public void onViewportChanged(int page, float top, float scale) {

    }

    @Override
    public void onReset() {
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.panel_archive, container, false);
        // The root is painted black here rather than with the panel's background colour.
        layout.setBackgroundColor(Color.BLACK);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the active panel reloads issues, and the child may be absent, hence the null check.
        if (isActive()) {
            ArchiveFragment archiveFragment = (ArchiveFragment) getChildFragmentManager().findFragmentById(R.id.native_panel_archive);
            if (archiveFragment != null) {
                archiveFragment.loadIssues();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArchiveFragment archiveFragment = (ArchiveFragment) getChildFragmentManager().findFragmentById(R.id.native_panel_archive);
        // The layout must declare the child archive fragment, since the lookup result is used
        // without a null check.
        archiveFragment.setArchiveHost(new ArchiveIssueDelegate(getActivity()));
        // Re-applies the current state so the child archive fragment hears it by broadcast now
        // that the view exists.
        setActive(isActive());
    }

    @Override
    public void setActive(boolean active) {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(getActivity());
        // Action and extra names are derived from ArchiveFragment's simple class name, so a
        // receiver must build the same names.
        Intent i = new Intent(ArchiveFragment.class.getSimpleName() + ".activateAction");
        i.putExtra(ArchiveFragment.class.getSimpleName() + ".activate", active);
        lbm.sendBroadcast(i);
        if (active) {
            Intent pageChange = new Intent("com.ralsavia.reader.util.home.internalPageChange");
            pageChange.putExtra("bc_calling_time", System.currentTimeMillis());
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(pageChange);
        }
        super.setActive(active);
    }
}
