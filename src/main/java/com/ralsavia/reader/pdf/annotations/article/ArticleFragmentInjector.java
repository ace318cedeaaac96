/*
 * Assigns the analytics field of an ArticleFragment from outside the class.
 */
package com.ralsavia.reader.pdf.annotations.article;

import com.ralsavia.reader.analytics.ReaderHelper;

public final class ArticleFragmentInjector {
	public static void setAnalytics(ArticleFragment target, ReaderHelper analytics) {
		target.analytics = analytics;
	}
}
