/*
 * Serves the side menu's items and the restore purchases switch, each read from the app
 * configuration at call time.
 */
package com.ralsavia.paperlitsp.model;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.MenuItemConfig;

import java.util.List;

/**
 * The side menu's configured content.
 */
public class ResideMenuModel {
    private final AppConfiguration configuration;

    public ResideMenuModel(AppConfiguration configuration) {
        this.configuration = configuration;
    }

    public List<MenuItemConfig> getMenuItems() {
        return configuration.getMenuItems();
    }

    /**
     * Tells whether the menu should offer restoring purchases.
     */
    public boolean hasRestorePurchases() {
        return configuration.isRestorePurchasesEnabled();
    }
}
