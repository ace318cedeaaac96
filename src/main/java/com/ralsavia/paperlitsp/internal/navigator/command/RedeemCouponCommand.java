/*
 * Redeems the coupon code in path segment 1 while a loading view covers the screen. The
 * constructor injects the CouponPresenter and adds the view to the activity's content. execute
 * attaches this command as the presenter's listener and asks it to redeem. onClose, onFailure or a
 * missing code removes the view, then detaches and drops the presenter.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector;
import com.ralsavia.paperlitsp.presentation.view.CouponPresenter;

import java.util.List;

public class RedeemCouponCommand extends NavigatorCommand implements
        CouponPresenter.CouponListener {
    public RedeemCouponCommand(FragmentActivity activity, String uri) {
        super(activity, uri);
        DependencyInjector.inject(this);
        // The view is shown at construction, not in execute, so only a listener callback or the
        // failure path in execute removes it.
        showLoadingView(activity);
    }

    private void showLoadingView(FragmentActivity activity) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        loadingView =
                inflater.inflate(R.layout.redeemcoupon_view_loading, null, false);
        ((ViewGroup) activity.findViewById(android.R.id.content))
                .addView(loadingView);
    }

    CouponPresenter presenter;

    @Override
    public void execute() {
        try {
            presenter.attach(activity, this);
            presenter.redeem(getCouponCode());
        } catch (CommandException error) {
            // A missing code reuses the listener cleanup, so the view is hidden and the presenter,
            // already attached above, is detached just as after a failed redemption.
            onFailure();
            Log.i("RedeemCouponCommand", "Exception: " + error.getMessage());
        }
    }

    private String getCouponCode() throws CommandException {
        List<String> pathSegments = getPathSegments();
        if (pathSegments.size() < 2) {
            throw new CommandException("No field parameter");
        }
        return pathSegments.get(1);
    }

    @Override
    public void onClose() {
        hideLoadingView();
        releasePresenter();
    }

    @Override
    public void onFailure() {
        hideLoadingView();
        releasePresenter();
    }

    private void hideLoadingView() {
        ((ViewGroup) activity.findViewById(android.R.id.content))
                .removeView(loadingView);
    }

    private void releasePresenter() {
        presenter.detach();
        presenter = null;
    }

    private View loadingView;
}
