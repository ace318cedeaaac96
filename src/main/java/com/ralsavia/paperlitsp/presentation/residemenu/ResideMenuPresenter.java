/*
 * Builds and drives a side menu with two lists: main items at location 0 and footer items at
 * location 1. Main items come from the configured menu model, plus two entries in previewer mode;
 * footer items are back, a spacer, sign-in, restore, subscriptions and coupons. attachView must
 * run before rebuildMenu or onMenuItemSelected, which do nothing without a view and read strings
 * from the activity; detachView undoes the registration and binding it owns. Selected tags go to
 * navigation, restore, restart or, for any other tag, a URI command. The subscriptions item starts
 * hidden and is shown or hidden by a subscription check, which reruns on every
 * transactions-updated broadcast.
 */
package com.ralsavia.paperlitsp.presentation.residemenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingService;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.paperlitcore.configuration.ConfigurationMapper;
import com.ralsavia.paperlitcore.configuration.MenuItemConfig;
import com.ralsavia.paperlitcore.domain.Subscription;
import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.session.Session;
import com.ralsavia.paperlitsp.receiver.ServiceHolder;
import com.ralsavia.paperlitsp.internal.navigator.UriCommandParser;
import com.ralsavia.paperlitsp.model.ResideMenuModel;
import com.ralsavia.paperlitsp.presentation.residemenu.subscription.SubscriptionChecker;
import com.ralsavia.paperlitsp.presentation.residemenu.subscription.callback.SubscriptionCallback;
import com.ralsavia.paperlitsp.presentation.residemenu.subscription.callback.SubscriptionCallbackAdapter;
import com.ralsavia.paperlitsp.presentation.view.ResideMenuView;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeActivityListener;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.util.log.Logger;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unused", "UnusedParameters", "Convert2Diamond", "IfStatementDoesntHaveCodeBlockBraces"})
public class ResideMenuPresenter implements ResideMenuContract {

    // Cleared in restartApp together with the configuration reset, so the splash screen starts
    // from empty configuration state.
    private final ConfigBinder configBinder;
    private RestorePurchasesPresenter restorePresenter;
    private Session session;
    private SubscriptionRouter navigator;
    private ArchiveListener accountNavigator;
    private AppConfiguration appConfiguration;
    // Items for the main list (location 0); cleared and refilled by each rebuildMenu, then handed
    // to the view by pushMenuToView.
    private List<ResideMenuItem> menuItems = new ArrayList<ResideMenuItem>();
    // Items for the footer list (location 1); findSsoItem, findSubscriptionItem and
    // hasSubscriptionItem search it by tag, so each tag is expected at most once.
    private List<ResideMenuItem> footerItems = new ArrayList<ResideMenuItem>();
    private ResideMenuView view;

    private BillingService billingManager;
    private ServiceHolder serviceHolder;
    // Supplies the configured menu items and the restore flag; it is read only when built here or
    // in reloadModel, so configuration changes appear only after reloadModel and then rebuildMenu.
    private ResideMenuModel menuModel;

    // Set by attachView and nulled by detachView; title lookups, restarts and service binding all
    // read it, so they need an attached view.
    private FragmentActivity activity;
    // The billing binding made for a subscription check, until the check has run or detachView.
    private ServiceConnection billingConnection;

    public ResideMenuPresenter(Session session, ArchiveListener accountNavigator,
                               AppConfiguration appConfiguration,
                               ConfigBinder configBinder,
                               RestorePurchasesPresenter restorePresenter,
                               BillingService billingManager,
                               SubscriptionRouter navigator,
                               ServiceHolder serviceHolder) {
        this.appConfiguration = appConfiguration;
        this.accountNavigator = accountNavigator;
        this.session = session;
        this.configBinder = configBinder;
        this.restorePresenter = restorePresenter;
        this.billingManager = billingManager;
        this.navigator = navigator;
        this.serviceHolder = serviceHolder;

        menuModel = new ResideMenuModel(this.appConfiguration);
    }

    // The receiver is registered here, once there is an activity (detachView unregisters it).
    public void attachView(FragmentActivity activity, ResideMenuView view) {
        this.activity = activity;
        this.view = view;
        // Uses the same action that RestorePurchasesPresenter listens for, so one transactions
        // update can both end a restore and rerun the subscription check here.
        LocalBroadcastManager.getInstance(activity).registerReceiver(transactionsReceiver, new IntentFilter("BillingService.transactionsUpdated"));
    }

    @Override
    public void detachView() {
        // Must follow attachView, because the activity is read here before it is cleared below.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(transactionsReceiver);
        if (billingConnection != null) {
            activity.unbindService(billingConnection);
            billingConnection = null;
        }
        // Stops the restore timer and receiver, so no snackbar is shown after the view is gone.
        restorePresenter.release();
        // With the view null, isViewAttached is false, so later selections and rebuilds return at
        // once.
        view = null;
        activity = null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAttach(Context context) {

    }

    // Tags are the ones set with setTag in this class or taken from the menu configuration; the
    // activity parameter is used for restore and the account screens, while restarts use the field
    // set in attachView.
    public void onMenuItemSelected(FragmentActivity activity, String itemTag) {
        if (isViewAttached()) {
            if (itemTag == null) return;
            switch (itemTag) {
                case "applist":
                    goToApp();
                    break;
                case "back":
                    view.dismiss();
                    break;
                case "restore":
                    restorePurchases(activity);
                    view.hideMenu();
                    break;
                case "subscriptions":
                    view.hideMenu();
                    accountNavigator.openSubscriptions(activity);
                    break;
                case "coupons":
                    view.hideMenu();
                    accountNavigator.openCoupons(activity);
                    break;
                case "sso":
                    view.hideMenu();
                    accountNavigator.openSso();
                    break;
                case "reload":
                    reload();
                    break;
                default:
                    // Any other tag, such as a configured item's tag, is parsed as a URI command;
                    // any exception from parsing or running it is printed and swallowed, leaving
                    // the menu as it was.
                    try {
                        UriCommandParser parser = UriCommandParser.create(activity, itemTag);
                        parser.createCommand().execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

    private void goToApp() {
        // Routes with no subscription before restarting, the same path onBackPressed takes on the
        // root screen in previewer mode.
        navigator.route((Subscription) null);
        restartApp();
    }

    private void reload() {
        restartApp();
    }

    private void restartApp() {
        configBinder.clear();
        appConfiguration.resetConfiguration();
        Intent intent = new Intent(activity, SPSplashScreenActivity.class);
        // CLEAR_TOP with NEW_TASK starts the splash screen on top of the cleared stack, and
        // finishing this activity drops the menu's host.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // Quietly does nothing if there is no restore presenter, no view or no billing service from
    // the view; the caller hides the menu either way.
    private void restorePurchases(Activity activity) {
        if (restorePresenter == null) return;

        if (view == null) return;

        BillingSPService service = view.getBillingService();
        if (service == null) return;

        restorePresenter.restore(activity, view, service, "restore");
    }

    public void reloadModel() {
        menuModel = new ResideMenuModel(appConfiguration);
    }

    // Lists are cleared even when no view is attached, so a detached rebuild leaves both empty.
    // Footer order is fixed by addFooterItems: back, spacer, sign-in, restore, subscriptions,
    // coupon.
    public void rebuildMenu() {
        menuItems.clear();
        footerItems.clear();
        if (!isViewAttached()) return;
        addAppItems();
        addFooterItems();
        pushMenuToView();
    }

    // A non-empty configured title wins; otherwise four known keys map to string resources, and
    // any other key gives an empty title. For example, key "credits" with an empty title yields
    // the sp_credits string. The key must not be null on that path, since switching on a null
    // String throws.
    private String titleFor(MenuItemConfig item) {
        String title = item.getTitle();
        if (!StringUtils.isEmpty(title)) {
            return title;
        } else {
            String key = item.getKey();
            int resTitle;
            switch (key) {
                case "profile":
                    resTitle = R.string.sp_account;
                    break;
                case "credits":
                    resTitle = R.string.sp_credits;
                    break;
                case "contactus":
                    resTitle = R.string.sp_contact_us;
                    break;
                case "newsstand":
                    resTitle = R.string.sp_home;
                    break;
                default:
                    return "";
            }
            return activity.getString(resTitle);
        }
    }

    private int iconFor(MenuItemConfig item) {
        return iconForKey(item.getKey());
    }

    // Keys "channel" and "webContent" share the feed icon, and unknown keys get the pixel
    // drawable; like titleFor, a null key would throw on the switch.
    private int iconForKey(String key) {
        int resIcon;
        switch (key) {
            case "profile":
                resIcon = R.drawable.sso_sign_in;
                break;
            case "credits":
                resIcon = R.drawable.credits;
                break;
            case "contactus":
                resIcon = R.drawable.contattaci;
                break;
            case "newsstand":
                resIcon = R.drawable.home;
                break;
            case "archive":
                resIcon = R.drawable.icon_library;
                break;
            case "settings":
                resIcon = R.drawable.ui_settings_icon;
                break;
            case "channel":
            case "webContent":
                resIcon = R.drawable.icon_feed;
                break;
            default:
                resIcon = R.drawable.pixel;
                break;
        }
        return resIcon;
    }

    // Previewer-only entries come first, then one item per configured menu item in model order.
    private void addAppItems() {
        addAppListItem();
        addReloadItem();

        for (MenuItemConfig item : menuModel.getMenuItems()) {

            String title = titleFor(item);
            String tag = item.getTag();

            ResideMenuItem rmItem = null;

            String iconUrl = item.getIconUrl();
            // A non-empty icon URL uses the URL overload of createItem; otherwise the icon comes
            // from the item's key.
            if (StringUtils.isEmpty(iconUrl)) {
                rmItem = view.createItem(title, iconFor(item), 0);
            } else {
                rmItem = view.createItem(title, iconUrl, 0);
            }

            rmItem.setTag(tag);
            menuItems.add(rmItem);
        }
    }

    private void addFooterItems() {
        addBackItem();
        addEmptyItem(1);
        configureSsoItem();
        addRestoreItem();
        configureSubscriptionItem();
        addCouponItem();
    }

    private boolean isViewAttached() {
        if (view == null) {
            return false;
        } else {
            return true;
        }
    }

    private void addBackItem() {
        ResideMenuItem rmItem = view.createItem(activity.getString(R.string.sp_go_back_to_app),
                R.drawable.ic_menu_back, 1);
        rmItem.setTag("back");
        footerItems.add(rmItem);
    }

    // Location 1 puts the spacer in the footer; any other value puts it in the main list.
    private void addEmptyItem(int location) {
        ResideMenuItem item = createEmptyItem(location);
        if (location == 1) {
            footerItems.add(item);
        } else {
            menuItems.add(item);
        }
    }

    private ResideMenuItem createEmptyItem(int location) {
        return view.createItem(activity.getString(R.string.empty),
                R.drawable.null_icon, location);
    }

    private void addRestoreItem() {
        if (menuModel.hasRestorePurchases()) {
            ResideMenuItem rmItem = view.createItem(activity.getString(R.string.sp_restore_purchases)
                    , R.drawable.ic_restore_purchases, 1);
            rmItem.setTag("restore");
            footerItems.add(rmItem);
        }
    }

    private void addCouponItem() {
        if (appConfiguration.isCouponEnabled()) {
            ResideMenuItem rmItem = view.createItem(activity.getString(R.string.sp_redeem_coupon), R.drawable.ic_coupon, 1);
            rmItem.setTag("coupons");
            footerItems.add(rmItem);
        }
    }

    public void pushMenuToView() {
        pushAppItems();
        pushFooterItems();
    }

    private void pushAppItems() {
        if (view != null) {
            view.addItems(menuItems, 0);
        }
    }

    private void pushFooterItems() {
        if (view != null) {
            view.addItems(footerItems, 1);
        }
    }

    private void addAppListItem() {

        // Only in previewer mode does the main list start with a way back to the app list.
        if (appConfiguration.isPreviewer()) {

            String title = activity.getString(R.string.sp_go_back_to_app);
            ResideMenuItem rmItem = view.createItem(title, R.drawable.ic_back
                    , 0);
            rmItem.setTag("applist");
            menuItems.add(rmItem);
        }
    }

    private void addReloadItem() {
        if (appConfiguration.isPreviewer()) {
            String title = activity.getString(R.string.sp_refresh_app_previewer);
            ResideMenuItem rmItem = view.createItem(title, R.drawable.ic_reload
                    , 0);
            rmItem.setTag("reload");
            menuItems.add(rmItem);

            // A spacer follows the reload entry in the main list.
            ResideMenuItem emptyItem = createEmptyItem(1);
            menuItems.add(emptyItem);
        }
    }

    // Public so sign-in state changes can refresh it; an existing sso item is changed in place, so
    // repeated calls never add a second one.
    public void configureSsoItem() {
        if (!isViewAttached()) {
            return;
        }

        if (appConfiguration.isSsoEnabled()) {
            int titleResId, iconResId;

            // Logged in shows the profile title and icon; otherwise the title comes from
            // ConfigurationMapper and the icon is sign-in.
            titleResId = view.isLoggedIn() ? R.string.sp_profile : getSsoTitle();
            iconResId = view.isLoggedIn() ? R.drawable.sso_profile : R.drawable.sso_sign_in;
            String title = activity.getString(titleResId);

            ResideMenuItem ssoItem = findSsoItem();
            if (ssoItem == null) {
                ResideMenuItem item = view.createItem(title, iconResId, 1);
                item.setTag("sso");
                footerItems.add(item);
            } else {
                ssoItem.setIcon(iconResId);
                ssoItem.setTitle(title);
            }
        }
    }

    private int getSsoTitle() {
        ConfigurationMapper mapper = new ConfigurationMapper();
        return mapper.resolveTitle(activity);
    }


    private ResideMenuItem findSsoItem() {
        ResideMenuItem ssoItem = null;
        for (ResideMenuItem item : footerItems) {
            if (item.getTag() != null && item.getTag().equals("sso")) {
                ssoItem = item;
                break;
            }
        }
        return ssoItem;
    }

    // Ensures exactly one subscriptions item exists, hidden, before the check decides whether to
    // show it.
    public void configureSubscriptionItem() {
        if (!isViewAttached()) {
            return;
        }

        if (!hasSubscriptionItem()) {
            addDisabledSubscriptionItem();
        }
        configureSubscriptionMenu();
    }

    private void configureSubscriptionMenu() {
        // Each result sets the item's visibility and pushes both lists to the view again; if the
        // item is missing, the exception is printed and nothing is pushed.
        SubscriptionCallback callback = new SubscriptionCallbackAdapter() {
            @Override
            public void onSubscriptionsAvailable() {
                Logger.logDebug("ResideMenuPresenter.configureSubscriptionMenuButton() - subscriptionsAvailable()");
                setSubscriptionMenuVisibility(View.VISIBLE);
            }

            @Override
            public void onNoSubscriptionsFound() {
                Logger.logDebug("ResideMenuPresenter.configureSubscriptionMenuButton() - noSubscriptionsFound()");
                setSubscriptionMenuVisibility(View.GONE);
            }

            private void setSubscriptionMenuVisibility(int visibility) {
                Logger.logDebug("ResideMenuPresenter.configureSubscriptionMenuButton() - setSubscriptionMenu(visibility = " + visibility + ")");
                try {
                    findSubscriptionItem().setVisibility(visibility);
                    pushMenuToView();
                } catch (MenuItemNotFoundException e) {
                    e.printStackTrace();
                }
            }
        };

        // Without a service from the view, a billing service is bound just for this check (in place
        // of one still pending), the check runs once the connection arrives, and the binding is
        // released then. A connection that arrives after detachView or a newer binding does nothing.
        BillingSPService service = view.getBillingService();
        if (service == null) {
            if (billingConnection != null) {
                activity.unbindService(billingConnection);
            }
            billingConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    Logger.logDebug("ResideMenuPresenter.configureSubscriptionMenuButton() - onServiceConnected()");
                    // A callback from a replaced binding is ignored, because the field then refers
                    // to a newer connection or is null.
                    if (billingConnection != this) {
                        return;
                    }
                    BillingSPService service = ((BillingBinder) iBinder).getService();
                    checkSubscriptions(service, callback);
                    // The binding is dropped right after the check starts, so it is held no longer
                    // than needed.
                    activity.unbindService(this);
                    billingConnection = null;
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    Logger.logDebug("ResideMenuPresenter.configureSubscriptionMenuButton() - onServiceDisconnected()");
                }
            };
            BillingSPService.bind(activity, billingConnection);
        } else {
            checkSubscriptions(service, callback);
        }
    }

    // A new checker is built for each check, using the application context rather than the
    // activity.
    private void checkSubscriptions(BillingSPService service, SubscriptionCallback callback) {
        Logger.logDebug("ResideMenuPresenter.checkSubscriptions()");
        SubscriptionChecker checker = new SubscriptionChecker(
                session, service, billingManager, callback, serviceHolder, appConfiguration);
        checker.check(activity.getApplicationContext());
    }

    // The item is added as GONE, so it stays out of sight until a check reports available
    // subscriptions.
    private void addDisabledSubscriptionItem() {
        Logger.logDebug("ResideMenuPresenter.addDisabledSubscriptionMenuButton()");
        if (footerItems != null) {
            String title = activity.getString(R.string.sp_subscriptions);
            ResideMenuItem rmItem = view.createItem(title, R.drawable.ic_newsstand, 1);
            rmItem.setTag("subscriptions");
            rmItem.setVisibility(View.GONE);
            footerItems.add(rmItem);
        }
    }

    // Returns the first footer item tagged "subscriptions"; with none it throws, which the
    // subscription callback catches.
    private ResideMenuItem findSubscriptionItem() throws MenuItemNotFoundException {
        if (footerItems != null) {
            for (ResideMenuItem item : footerItems) {
                if (item.getTag() != null && item.getTag().equals("subscriptions")) {
                    return item;
                }
            }
        }
        throw new MenuItemNotFoundException();
    }

    private boolean hasSubscriptionItem() {
        if (footerItems != null) {
            for (ResideMenuItem item : footerItems) {
                if (item.getTag() != null && item.getTag().equals("subscriptions")) {
                    return true;
                }
            }
        }
        return false;
    }

    // Root screen: previewer mode goes back to the app list, otherwise the listener finishes. Any
    // other screen: the listener leaves the app. A null listener is ignored.
    public void onBackPressed(HomeActivityListener listener) {
        if (view == null) return;
        if (view.isRootScreen()) {
            if (appConfiguration != null && appConfiguration.isPreviewer()) {
                goToApp();
            } else {
                if (listener != null) listener.finish();
            }
        } else {
            if (listener != null) listener.leaveApp();
        }
    }

    /*
    * Billing service callback
    * */

    private BroadcastReceiver transactionsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            configureSubscriptionMenu();
        }
    };

    // Thrown only by findSubscriptionItem.
    public class MenuItemNotFoundException extends Exception {
    }
}
