package com.ralsavia.reader.util.cache;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * DownloadRequest represents an asset to download
 *
 */
class DownloadRequest {

	/**
	 * All fields are set once in the constructor and never checked for null.
	 */
	private final String url;
	private final String filePath;
	private final ContentLoadListener listener;
	private final PPIssue issue;
	
	/**
	 * Download Request constructor
	 * @param url - the url to download
	 * @param filePath - the absolute path where to save file
	 * @param listener - a listener to get updates
	 */
	DownloadRequest(String url, String filePath, PPIssue issue, ContentLoadListener listener) {
		this.url = url;
		this.filePath = filePath;
		this.listener = listener;
		// Note the argument order: issue comes before listener.
		this.issue = issue;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getFilePath() {
		return filePath;
	}

	public PPIssue getIssue() {
		return issue;
	}
	
	public ContentLoadListener getListener() {
		return listener;
	}
}
