/*
 * Shows a URL full screen in a dialog holding a WebView, with an optional close button over it.
 * newInstance stores the URL and the two flags as arguments; onCreateDialog builds the views from
 * them. Between onStart and onStop a local receiver for "DismissDialogCommand.dismiss" closes the
 * dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.webclient.RalsaviaWebViewClient;

/**
 * Full-screen web content. Back may be disabled; a close button may be shown. While shown it
 * closes on ralsavia://dismiss (DismissCommand's local broadcast). A tapped ralsavia:// link runs
 * its command; web links stay in the page.
 */
public class WebDialogFragment extends DialogFragment {
    private static final String ARG_URL = "WebDialogFragment.url";
    private static final String ARG_NO_BACK = "WebDialogFragment.disableBackButton";
    private static final String ARG_CLOSE = "WebDialogFragment.closeButtonEnabled";

    public static WebDialogFragment newInstance(String url, boolean disableBackButton, boolean closeButtonEnabled) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_NO_BACK, disableBackButton);
        args.putBoolean(ARG_CLOSE, closeButtonEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was not made through
        // newInstance.
        Bundle args = requireArguments();
        AppCompatDialog dialog = new AppCompatDialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // With back disabled the dialog is not cancelable, so neither the back key nor a touch
        // outside closes it; dismiss calls still do.
        setCancelable(!args.getBoolean(ARG_NO_BACK));
        FrameLayout root = new FrameLayout(requireContext());
        WebView web = new WebView(requireContext());
        // The cast needs an AppCompatActivity host, otherwise it throws ClassCastException.
        web.setWebViewClient(new RalsaviaWebViewClient((AppCompatActivity) requireActivity(), null, web, args.getString(ARG_URL), true, () -> { }));
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(args.getString(ARG_URL));
        root.addView(web, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The button is added after the WebView, and a FrameLayout draws later children on top, so
        // it stays visible in the top end corner.
        if (args.getBoolean(ARG_CLOSE)) {
            Button close = new Button(requireContext());
            close.setText(R.string.lbl_close);
            close.setOnClickListener(v -> dismiss());
            root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * Registered only while started, so a dismiss broadcast sent while the fragment is stopped is
     * not received.
     */
    private final BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The state-loss variant avoids an IllegalStateException when the broadcast arrives
            // after the activity saved its state.
            dismissAllowingStateLoss();
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(dismissReceiver, new IntentFilter("DismissDialogCommand.dismiss"));
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop mirrors the registration after super.onStart.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(dismissReceiver);
        super.onStop();
    }
}
