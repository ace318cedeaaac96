package com.ralsavia.devtools;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The developer options' entry (e.g. from adb): shows the confirmation dialog for the intent's
 * "devTools.Flag" with its "devTools.Extras"; the dialog closes this activity.
 */
public class DevToolsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            DevToolsOptionsDialogFragment.newInstance(getIntent()).show(getSupportFragmentManager(), "devTools");
        }
    }
}
