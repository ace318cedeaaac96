package com.ralsavia.hpubreader.hpub.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.hpubreader.R;

/**
 * Shows a single URL in a full-screen WebView with a close button. The URL and the requested
 * orientation survive recreation through the saved instance state.
 */
public class HpubModalActivity extends FragmentActivity {

    public static final String TAG = HpubModalActivity.class.getSimpleName();
    private static final String HPUB_MODAL_BUNDLE_MODAL_URL = "MODAL_INTENT_MODAL_URL";
    private static final String HPUB_MODAL_BUNDLE_MODAL_ORIENTATION = "MODAL_INTENT_ORIENTATION";

    /** Modal WebView where the data will be displayed. */
    private WebView webView;
    /** Modal file url that will be loaded in the above WebView. */
    private String url;
    private int orientation;

    /**
     * Returns a new intent to start this activity.
     *
     * @param context the startup context.
     * @param url the url to open.
     * @param orientation the requested orientation.
     * @return an intent configured to start this activity.
     */
    public static Intent newIntent(Context context, String url, int orientation) {
        Intent intent = new Intent(context, HpubModalActivity.class);
        intent.putExtra(HPUB_MODAL_BUNDLE_MODAL_URL, url);
        intent.putExtra(HPUB_MODAL_BUNDLE_MODAL_ORIENTATION, orientation);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hpub_modal);

        // Loading modal url from bundle or intent
        if (savedInstanceState != null) {
            // Saved state takes precedence over the intent, so a recreated activity keeps the
            // values it stored in onSaveInstanceState.
            url = savedInstanceState.getString(HPUB_MODAL_BUNDLE_MODAL_URL);
            orientation = savedInstanceState.getInt(HPUB_MODAL_BUNDLE_MODAL_ORIENTATION);
        } else if (getIntent() != null) {
            url = getIntent().getStringExtra(HPUB_MODAL_BUNDLE_MODAL_URL);
            // Without an orientation extra, the activity follows the device sensor.
            orientation = getIntent().getIntExtra(HPUB_MODAL_BUNDLE_MODAL_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        setRequestedOrientation(orientation);

        Log.d(TAG, "url: " + url);

        findViewById(R.id.modalCloseBtn).setOnClickListener(v -> finish());

        webView = findViewById(R.id.modalWebView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(
                    WebView view,
                    String url)
            {
                // Returning false lets this WebView load every navigated link itself instead of
                // passing it to another app.
                return false;
            }
        });
        // url is null when neither the saved state nor the intent carried one.
        webView.loadUrl(url);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(HPUB_MODAL_BUNDLE_MODAL_URL, url);
        outState.putInt(HPUB_MODAL_BUNDLE_MODAL_ORIENTATION, orientation);
    }

    @Override
    public void onStop() {
        // re-apply the requested orientation before stopping
        setRequestedOrientation(orientation);
        super.onStop();
    }

    /**
     * Overridden to handle the "Back" button press.
     * If the WebView can load the previous page,
     * just do it, otherwise fall back to the default behaviour.
     */
    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history and closes the activity only when that
        // history is empty.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
