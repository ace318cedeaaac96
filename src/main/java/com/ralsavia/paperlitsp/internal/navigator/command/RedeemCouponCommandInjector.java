/*
 * Static setter for the CouponPresenter, which must be set before RedeemCouponCommand.execute
 * attaches it.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import com.ralsavia.paperlitsp.presentation.view.CouponPresenter;

public final class RedeemCouponCommandInjector {
    public static void injectPresenter(RedeemCouponCommand command, CouponPresenter presenter) {
        command.presenter = presenter;
    }
}
