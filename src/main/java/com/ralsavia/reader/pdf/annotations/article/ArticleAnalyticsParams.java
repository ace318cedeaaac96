/*
 * Carries a page URL and its pager position for debug reporting, returned as a string map;
 * ArticlePagerAdapter builds one when a position's URL is null or empty.
 */
package com.ralsavia.reader.pdf.annotations.article;

import com.ralsavia.paperlitcore.util.DebugInfoProvider;

import java.util.HashMap;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class ArticleAnalyticsParams extends DebugInfoProvider {
	private final String url;
	private final int position;
	
	public ArticleAnalyticsParams(String url, int position) {
		this.url = url;
		this.position = position;
	}
	
	@Override
	public HashMap<String, String> getDebugInfo() {
		
		// Position 7 is reported as the string "7".
		return MapsKt.hashMapOf(TuplesKt.to("url", url), TuplesKt.to("position", String.valueOf(position)));
	}
	
}
