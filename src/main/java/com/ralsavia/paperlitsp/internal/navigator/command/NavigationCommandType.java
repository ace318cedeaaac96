/*
 * Maps each navigation keyword to a factory that builds the matching NavigatorCommand for an
 * activity and a parsed URI. Each constant overrides createCommand and decides which part of the
 * URI becomes the command's action: most pass the raw path, three pass the raw query, and three
 * ignore the URI. Neither part is percent-decoded. getRawQuery returns null when the URI has no
 * query, and getActionFields turns that null into an empty map. createCommand only builds the
 * command; it does not call execute.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import java.net.URI;

/**
 * Some constants build a command class whose name differs from theirs, such as OPENUI building
 * BackNavigationCommand and REQUIREBILLINGPROCESS building ApiRefreshCommand, so go by
 * createCommand rather than the constant name.
 */
public enum NavigationCommandType {
    OPENNEWSSTANDSEARCH {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenNewsstandSearchCommand(activity, uri.getRawPath());
        }
    },
    OPENBOOKMARKS {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenBookmarksCommand(activity, uri.getRawPath());
        }
    },
    OPENNEWSSTAND {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenNewsstandCommand(activity, uri.getRawPath());
        }
    },
    READ {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenIssueCommand(activity, uri.getRawPath());
        }
    },
    /**
     * Same factory as READ, so both keywords behave identically.
     */
    OPENISSUE {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenIssueCommand(activity, uri.getRawPath());
        }
    },
    OPENFEED {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new ChannelCommand(activity, uri.getRawPath());
        }
    },
    OPENWEBCONTENT {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenSectionCommand(activity, uri.getRawPath());
        }
    },
    OPENSETTINGS {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenSettingsCommand(activity, uri.getRawPath());
        }
    },
    OPENACCOUNT {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenAccountCommand(activity, uri.getRawPath());
        }
    },
    OPENLASTISSUE {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenLastIssueCommand(activity, uri.getRawPath());
        }
    },
    REDEEMCOUPON {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new RedeemCouponCommand(activity, uri.getRawPath());
        }
    },
    OPENCONTACTUS {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenContactUsCommand(activity, uri.getRawPath());
        }
    },
    OPENCREDITS {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenCreditsCommand(activity, uri.getRawPath());
        }
    },
    OPENLATESTISSUE {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenLatestIssueCommand(activity, uri.getRawPath());
        }
    },
    OPENUI {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new BackNavigationCommand(activity, uri.getRawPath());
        }
    },
    OPENSSO {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenSsoCommand(activity, uri.getRawPath());
        }
    },
    OPENSUBSCRIPTIONS {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenSubscriptionsCommand(activity, uri.getRawPath());
        }
    },
    /**
     * CRASH yields a command whose execute always throws CrashException.
     */
    CRASH {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new CrashCommand(activity, uri.getRawPath());
        }
    },
    RATETHISAPP {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new RateAppCommand(activity, uri.getRawPath());
        }
    },
    DISMISS {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new DismissCommand(activity, uri.getRawPath());
        }
    },
    TRACKEVENT {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new TrackEventCommand(activity, uri.getRawQuery());
        }
    },
    SSOLOGIN {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            // The anonymous subclass replaces execute without calling super: it passes the parsed
            // query fields to login on the object that getSsoLoginPresenter returns.
            return new SsoLoginCommand(activity, uri.getRawQuery()) {
                @Override
                public void execute() {
                    getSsoLoginPresenter().login(getActionFields());
                }
            };
        }
    },
    SSOLOGOUT {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new SsoLogoutCommand(activity);
        }
    },
    /**
     * Passes the raw query, so for ?token=abc the command's action is token=abc, which is later
     * split into the field map sent with the update.
     */
    UPDATEDPMTOKEN {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new UpdatePmTokenCommand(activity, uri.getRawQuery());
        }
    },
    REQUIREBILLINGPROCESS {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new ApiRefreshCommand(activity, uri.getRawPath());
        }
    },
    OPENHEADERFEED {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenHeaderFeedCommand(activity, uri.getRawPath());
        }
    },
    OPENARCHIVE {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new OpenArchiveCommand(activity);
        }
    },
    RESTOREPURCHASES {
        @Override
        public NavigatorCommand createCommand(FragmentActivity activity, URI uri) {
            return new PresenterCommand(activity);
        }
    };

    /**
     * Every constant implements this and passes activity through unchanged; uri must be non-null
     * for each constant that reads its path or query.
     */
    public abstract NavigatorCommand createCommand(FragmentActivity activity, URI uri);
}
