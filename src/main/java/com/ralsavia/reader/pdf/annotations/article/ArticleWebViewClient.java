/*
 * Handles link clicks in the article WebView and tells ArticleFragment when the page has loaded.
 * shouldOverrideUrlLoading returns true, so the WebView cancels every link it reports. Below API
 * 21 the link is also tracked and opened in PPBrowserActivity. pageLoaded and one pending task let
 * injection wait until onPageFinished.
 */
package com.ralsavia.reader.pdf.annotations.article;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.ReaderApplication;
import com.ralsavia.reader.activity.PPBrowserActivity;
import com.ralsavia.reader.analytics.ReaderHelper;
import com.ralsavia.reader.model.issue.PPIssue;

/**
 * The article title is sent as the last tracking value.
 */
public final class ArticleWebViewClient extends WebViewClient {

	private final Context context;
	private final ReaderHelper analytics;
	private final String articleTitle;
	/**
	 * Set by the first onPageFinished and never reset.
	 */
	private boolean pageLoaded;
	/**
	 * Holds at most one task; a second whenPageLoaded call before loading replaces the first.
	 */
	private Runnable onPageLoaded;
	
	public ArticleWebViewClient(Context context, ReaderHelper analytics, String articleTitle) {
		this.context = context;
		this.analytics = analytics;
		this.articleTitle = articleTitle;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		// From API 21 on, links are cancelled without being tracked or opened.
		if (android.os.Build.VERSION.SDK_INT < 21) {
			trackExternalUrl(url);
			openInBrowser(url);
		}
		
		return true;
	}

	private void openInBrowser(String url) {
		if (context != null) {
			Intent intent = new Intent(context, PPBrowserActivity.class);
			intent.setData(Uri.parse(url));
			context.startActivity(intent);
		}
	}

	private void trackExternalUrl(String url) {

		// Links clicked before the first page finished loading, or with no current issue, aren't
		// tracked.
		if (pageLoaded) {
			final ReaderApplication application = DisplayUtils.getInstance();
			final PPIssue issue = application.getCurrentIssue();
			
			if (issue != null) {
				analytics.track(issue, url, "TXOpenUrl", articleTitle);
			}
		}
	}

	/**
	 * Runs the task once the page has finished loading, at once when it already has.
	 */
	void whenPageLoaded(Runnable task) {
		if (pageLoaded) {
			task.run();
		} else {
			onPageLoaded = task;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		pageLoaded = true;
		// The pending task runs once and is cleared, so later page loads don't repeat it.
		if (onPageLoaded != null) {
			onPageLoaded.run();
			onPageLoaded = null;
		}
	}
}
