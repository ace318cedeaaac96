/*
 * Assigns the activity's package-private dependencies from outside the class, each setter writing
 * one field; they must be set before onCreate, whose loadColors reads configuration and whose
 * setupPager passes analytics on.
 */
package com.ralsavia.reader.pdf.annotations.article;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.reader.analytics.ReaderHelper;

public final class ArticleAnnotationsInjector {
    public static void setAnalytics(ArticleAnnotationsActivity target, ReaderHelper analytics) {
        target.analytics = analytics;
    }

    public static void setConfiguration(ArticleAnnotationsActivity target, AppConfiguration configuration) {
        target.configuration = configuration;
    }

    public static void setSettings(ArticleAnnotationsActivity target, ConfigBinder settings) {
        target.settings = settings;
    }
}
