/*
 * Turns a calling intent into a confirmation dialog for one developer action and, on OK, launches
 * that action's activity. newInstance reads the flag into action and copies the "devTools.Extras"
 * bundle into the fragment arguments. onCreateView fills the layout only once GET_ACCOUNTS is
 * granted; otherwise it asks for it and the content is built in onRequestPermissionsResult.
 * setupViews finishes the host activity when no action was recognised or no view exists, else
 * lists account names and binds the buttons. The arguments are later forwarded unchanged to the
 * target activity.
 */
package com.ralsavia.devtools;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import testpurchaseremoval.ralsavia.com.debugtools.R;

/**
 * This fragment asks the developer to confirm a developer option.
 *
 * Presents the Google accounts found on the device, a message for the requested action and
 * buttons to run or cancel it.
 */
public class DevToolsOptionsDialogFragment extends DialogFragment {

    /**
     * Set only by readFlag; it stays null for a missing or unknown flag, which makes setupViews
     * finish the host activity.
     */
    private DevToolsAction action;

    public static DevToolsOptionsDialogFragment newInstance(Intent callingIntent) {
        DevToolsOptionsDialogFragment fragment = new DevToolsOptionsDialogFragment();
        // Both readers run before the fragment is added, the point after which setArguments may no
        // longer be called.
        fragment.readFlag(callingIntent);
        fragment.readExtras(callingIntent);
        return fragment;
    }

    private void readExtras(Intent callingIntent) {
        // Without this bundle no arguments are set, so getArguments() returns null and the OK
        // button forwards a null extra.
        Bundle args = callingIntent.getBundleExtra("devTools.Extras");
        if (args != null) {
            setArguments(args);
        }
    }

    /**
     * Only these three flag values map to an action. Any other string, or no flag, leaves action
     * unset.
     */
    private void readFlag(Intent callingIntent) {
        String flag = callingIntent.getStringExtra("devTools.Flag");
        // Null is mapped to an empty string because a switch on a null String throws
        // NullPointerException.
        switch(flag != null ? flag : "") {
            case "clean_app_data":
                action = DevToolsAction.CLEAR_DATA;
                break;
            case "purge_purchases":
                action = DevToolsAction.PURGE_PURCHASES;
                break;
            case "force_template":
                action = DevToolsAction.FORCE_TEMPLATE;
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dev_tools_dialog, container);
        // Listing accounts needs GET_ACCOUNTS, so the content is filled here only if it is already
        // granted; otherwise the empty inflated view is returned and filled later.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            setupViews(view);
        }
        else {
            // Request code 0 is not checked in onRequestPermissionsResult, which handles any
            // result the same way.
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 0);
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // The title is removed here, before the dialog's content is set, so only the inflated
            // layout is shown.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Once we receive the user's permission, we can build the actual dialog's content.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // getView() can still be null here; setupViews then tries once more and finishes the
            // activity if it fails.
            setupViews(getView());
        }
        else {
            // While the rationale flag is true the permission is asked again, so each denial loops
            // back into this callback until it is granted or blocked.
            if (shouldShowRequestPermissionRationale(Manifest.permission.GET_ACCOUNTS)) {
                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 0);
            }
            else {
                // User has denied this permission and shouldn't be asked again, just close the activity.
                getActivity().finish();
            }
        }
    }

    private void setupViews(View view) {

        // Checked first so an unknown flag closes the host activity even after the permission has
        // been granted.
        if (action == null) {
            getActivity().finish();
            return;
        }

        if (view == null) {
            view = getView();
            if (view == null) {
                getActivity().finish();
                return;
            }
        }

        addAccountViews(view);
        bindButtons(view);
    }

    private void addAccountViews(View view) {
        for (Account account: ((AccountManager) getActivity().getSystemService(Context.ACCOUNT_SERVICE)).getAccounts()) {
            // Case-insensitive match on the account type; accounts of other types are skipped, so
            // the list can end up empty.
            if (account.type.equalsIgnoreCase("com.google")) {
                TextView tv = new TextView(getContext());
                tv.setText(account.name);
                ((LinearLayout)view.findViewById(R.id.ll_accounts_list)).addView(tv);
            }
        }
    }

    private void bindButtons(View view) {

        ((TextView)view.findViewById(R.id.tv_devtools_message)).setText(action.getMessage());

        /**
         * Handle OK button click
         */
        view.findViewById(R.id.btn_devtools_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the activity of the selected action, passing on the received extras.
                Intent intent = new Intent(getContext(), action.getTargetActivity());
                // Reuses the key the dialog received, so the target activity reads its extras
                // under "devTools.Extras".
                intent.putExtra("devTools.Extras", DevToolsOptionsDialogFragment.this.getArguments());
                startActivity(intent);

                // Lastly dismiss fragment
                DevToolsOptionsDialogFragment.this.getActivity().finish();
                // The host activity is finished before the dialog is dismissed; the Cancel handler
                // makes the same two calls in reverse order.
                DevToolsOptionsDialogFragment.this.dismiss();
            }
        });

        /**
         * Handle Cancel button click
         */
        view.findViewById(R.id.btn_devtools_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DevToolsOptionsDialogFragment.this.dismiss();
                DevToolsOptionsDialogFragment.this.getActivity().finish();
            }
        });
    }

}
