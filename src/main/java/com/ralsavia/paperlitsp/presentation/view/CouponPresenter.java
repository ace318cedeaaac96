/*
 * attach must come before redeem, which reads the API base URL from the activity's resources. The
 * request runs on a new plain thread, and its outcome is posted to the main looper. There report
 * hands it to the listener and clears that listener, so a later answer to the same listener is
 * dropped. detach clears both references, after which an answer still pending reaches no one.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.NetworkClient;
import com.ralsavia.reader.util.cache.RequestOptions;

import org.json.JSONObject;
import com.ralsavia.reader.util.log.Logger;

/**
 * Redeems a coupon code with the app services off the UI thread, then tells the listener once.
 */
public class CouponPresenter {
    public interface CouponListener {
        void onClose();

        void onFailure();
    }

    private FragmentActivity activity;
    private CouponListener listener;

    public void attach(FragmentActivity activity, CouponListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void redeem(String couponCode) {
        String url = activity.getString(R.string.api_url) + "/coupons";
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            boolean ok;
            try {
                String body = new JSONObject().put("code", couponCode).toString();
                // Only a 200 answer carries a body.
                ok = new NetworkClient().postString(url, body, new RequestOptions()) != null;
            } catch (Exception e) {
                Logger.logError("CouponPresenter.redeem - " + e.getMessage());
                // Any exception, whether from building the JSON or from the network, counts as not
                // redeemed.
                ok = false;
            }
            // ok is assigned in two branches, so it is not effectively final and cannot be
            // captured by the lambda; this copy can.
            boolean redeemed = ok;
            main.post(() -> report(redeemed));
        }).start();
    }

    private void report(boolean redeemed) {
        CouponListener current = listener;
        listener = null;
        if (current != null) {
            if (redeemed) {
                current.onClose();
            } else {
                current.onFailure();
            }
        }
    }

    public void detach() {
        activity = null;
        listener = null;
    }
}
