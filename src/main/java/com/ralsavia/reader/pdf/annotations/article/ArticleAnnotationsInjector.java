package com.ralsavia.reader.pdf.annotations.article;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigBinder;
import com.ralsavia.reader.analytics.ReaderHelper;

/**
 * Sets the activity's package-private dependencies. Those fields stay null until these setters
 * run.
 */
public final class ArticleAnnotationsInjector {
    public static void setAnalytics(ArticleAnnotationsActivity f, ReaderHelper analytics) {
        f.analytics = analytics;
    }

    public static void setConfiguration(ArticleAnnotationsActivity f, AppConfiguration configuration) {
        f.configuration = configuration;
    }

    public static void setSettings(ArticleAnnotationsActivity f, ConfigBinder settings) {
        f.settings = settings;
    }
}
