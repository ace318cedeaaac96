package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.billing.services.BillingSPService;
import com.special.ResideMenu.ResideMenuItem;

import java.util.List;

/**
 * The side menu host the ResideMenuPresenter fills. Location 0 is the main list, 1 the footer.
 */
public interface ResideMenuView {
    /** Null when billing is not bound. */
    BillingSPService getBillingService();

    ResideMenuItem createItem(String title, int iconRes, int location);

    ResideMenuItem createItem(String title, String iconUrl, int location);

    void addItems(List<ResideMenuItem> items, int location);

    void hideMenu();

    void dismiss();

    boolean isLoggedIn();

    boolean isRootScreen();

    void showProgress();

    void dismissProgress();
}
