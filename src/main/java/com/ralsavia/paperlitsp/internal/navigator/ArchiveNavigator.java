package com.ralsavia.paperlitsp.internal.navigator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.Section;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.AccessType;
import com.ralsavia.reader.model.issue.IssueLoader;
import com.ralsavia.reader.model.issue.IssueModelImpl;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.ArchiveListener;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.util.cache.ContentLoadListener;

import java.lang.ref.WeakReference;

/**
 * The app's navigator: opens issues in the reader of their format, the home's archive and
 * channels, web sections (account, settings, subscriptions, SSO, search are configured sections
 * of those ids) and the coupon entry.
 */
public class ArchiveNavigator implements ArchiveListener {
    private final AppConfiguration configuration;
    /** The activity of the last prepareReader, for the calls that name none. */
    private WeakReference<FragmentActivity> current = new WeakReference<>(null);

    public ArchiveNavigator(AppConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public void prepareReader(FragmentActivity activity) {
        current = new WeakReference<>(activity);
    }

    /** ralsavia://OPENSETTINGS */
    @Override
    public void openSettings(FragmentActivity activity) {
        openConfiguredSection(activity, "settings");
    }

    @Override
    public void openChannel(FragmentActivity activity, int channelId, String channelName) {
        if (activity instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) activity).showHeaderFeed(channelId);
        } else {
            openInHome(activity, "ralsavia://openheaderfeed/" + channelId);
        }
    }

    @Override
    public void openSection(FragmentActivity activity, String title, String url) {
        if (activity instanceof PPNativeHomeActivity) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(
                    new Intent(PPNativeHomeActivity.ACTION_OPEN_WEB_CONTENT)
                            .putExtra(PPNativeHomeActivity.WEB_CONTENT_URL, url));
        } else if (activity != null) {
            activity.startActivity(new Intent(activity, PPBrowserActivity.class).setData(Uri.parse(url)));
        }
    }

    @Override
    public void openAccount(FragmentActivity activity) {
        openConfiguredSection(activity, "account");
    }

    /** ralsavia://OPENSUBSCRIPTIONS */
    @Override
    public void openSubscriptions(FragmentActivity activity) {
        openConfiguredSection(activity, "subscriptions");
    }

    /** Asks for a coupon code and redeems it through ralsavia://REDEEMCOUPON. */
    @Override
    public void openCoupons(final FragmentActivity activity) {
        final EditText code = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.sp_redeem_coupon)
                .setView(code)
                .setPositiveButton(R.string.sp_ok, (dialog, which) -> {
                    String text = code.getText().toString().trim();
                    if (!text.isEmpty()) {
                        new UriNavigationHandler().handleUri(activity, "ralsavia://redeemcoupon/" + Uri.encode(text));
                    }
                })
                .setNegativeButton(R.string.sp_cancel, null)
                .show();
    }

    /** ralsavia://OPENSSO */
    @Override
    public void openSso() {
        openConfiguredSection(current.get(), "sso");
    }

    @Override
    public void openSearch(FragmentActivity activity) {
        openConfiguredSection(activity, "search");
    }

    /**
     * Loads the issue's description to learn its format: PDF parts open the PDF reader, anything
     * else (or a failed load, for an issue kept on the device) the HPUB reader.
     */
    @Override
    public void openIssue(final FragmentActivity activity, final IssueModel issue, final int page) {
        IssueLoader loader = new IssueLoader();
        loader.setIssue(new PPIssue(issue));
        loader.load(new ContentLoadListener() {
            @Override
            public void onLoaded(PPIssue loaded) {
                startReader(activity, issue, page, isPdf(loaded));
            }

            @Override
            public void onError(Exception e) {
                startReader(activity, issue, page, false);
            }
        }, false);
    }

    private static boolean isPdf(PPIssue loaded) {
        return !loaded.getParts().isEmpty() || loaded.getSource() == null && loaded.getPageCount() > 0
                && !String.valueOf(loaded.getPage(0)).contains("/");
    }

    private static void startReader(FragmentActivity activity, IssueModel issue, int page, boolean pdf) {
        Intent intent = pdf ? PPPdfReaderActivity.newIntent(activity, issue, page)
                : new Intent(activity, HpubReaderActivity.class).putExtra("paperlitsp.issuemodel", issue)
                        .putExtra("READER_INTENT_PAGE_NUMBER", page);
        activity.startActivity(intent);
    }

    /** The transaction is already registered with the server when this is called. */
    @Override
    public void openIssue(FragmentActivity activity, IssueModel issue, int page, String transactionId) {
        openIssue(activity, issue, page);
    }

    /**
     * A paid issue: the reader shows what the server lets this reader see of it.
     */
    @Override
    public void openIssueFromUri(FragmentActivity activity, String uri, String title, String subtitle,
            String price, String currency, String extra, String id, String code, String publicationId,
            String directory, String issueNumber) {
        IssueModelImpl issue = new IssueModelImpl(publicationId, id, title, AccessType.PAID);
        issue.setUri(Uri.parse(uri));
        issue.setSubtitle(subtitle);
        issue.setPrice(price, currency);
        issue.setCode(code);
        issue.setDirectory(directory);
        issue.setIssueNumber(issueNumber);
        openIssue(activity, issue, 0);
    }

    @Override
    public void notifyIssue(Activity activity, PPIssue issue) {
        DisplayUtils.getInstance().setCurrentIssue(issue);
    }

    /** Opens the configured section with this id; nothing when none is configured. */
    private void openConfiguredSection(FragmentActivity activity, String id) {
        if (activity == null) {
            return;
        }
        for (Section section : configuration.getSections()) {
            if (id.equals(section.getId())) {
                openSection(activity, section.getTitle(), section.getUrl());
                return;
            }
        }
    }

    /**
     * Brings the home screen forward; it runs the command link it is started with (none for
     * null).
     */
    public static void openInHome(FragmentActivity activity, String command) {
        activity.startActivity(new Intent(activity, PPNativeHomeActivity.class)
                .setData(command != null ? Uri.parse(command) : null)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    /**
     * Shows the newsstand's tab of this type on the home screen; from another screen, opens the
     * home with the command that does so.
     */
    public static void showHomeTab(FragmentActivity activity, HomeViewModeListener.TabType type, String command) {
        if (activity instanceof PPNativeHomeActivity) {
            Fragment container = ((PPNativeHomeActivity) activity)
                    .findFragment("NativeHomeNewsstandFragment.tabbedContainerFragment");
            if (container instanceof NewstandTabbedContainerFragment) {
                ((NewstandTabbedContainerFragment) container).showTab(type);
            }
        } else {
            openInHome(activity, command);
        }
    }
}
