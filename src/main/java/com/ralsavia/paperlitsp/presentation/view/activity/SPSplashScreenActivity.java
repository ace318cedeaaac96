package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsavia.paperlitcore.api.ApiClient;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.AppPaths;

/**
 * The launcher: shows a spinner while the configuration loads (only when none is stored, as on the
 * first start or after a reset; the home refreshes a stored one and broadcasts a failure), then
 * opens the home, passing on the link and extras it was started with.
 */
public class SPSplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wait_activity);
        AppConfiguration configuration = new AppConfiguration(this, AppPaths.forApplication(this));
        if (configuration.getJsonConfiguration().length() > 0) {
            openHome();
            return;
        }
        ApiClient api = new ApiClient(configuration, getString(R.string.api_url));
        new Thread(() -> {
            api.refresh();
            runOnUiThread(this::openHome);
        }).start();
    }

    private void openHome() {
        if (isDestroyed()) {
            return;
        }
        Intent home = new Intent(this, PPNativeHomeActivity.class).setData(getIntent().getData());
        home.putExtras(getIntent());
        startActivity(home);
        finish();
    }
}
