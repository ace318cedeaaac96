/*
 * Gathers a fragment's debug state for DebugInfoReporter: its URL under "mUrl", and the article's
 * toString or the text "null". Values are read when getDebugInfo runs, not at construction.
 */
package com.ralsavia.reader.pdf.annotations.article;

import com.ralsavia.paperlitcore.util.DebugInfoProvider;

import java.util.HashMap;

public final class ArticleFragmentParams extends DebugInfoProvider {
	private final ArticleFragment fragment;
	
	public ArticleFragmentParams(ArticleFragment articleFragment) {
		fragment = articleFragment;
	}
	
	@Override
	public HashMap<String, String> getDebugInfo() {
		final HashMap<String, String> debugInfo = new HashMap<>();
		
		debugInfo.put("mUrl", fragment.getUrl());
		
		if (fragment.getArticle() != null) {
			debugInfo.put("article", fragment.getArticle().toString());
			
		} else {
			debugInfo.put("article", "null");
		}
		
		return debugInfo;
	}
	
}
