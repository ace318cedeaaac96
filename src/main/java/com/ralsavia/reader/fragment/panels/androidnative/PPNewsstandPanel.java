/*
 * On each resume, reads the path, xpath, filename and sectionId query parameters and the host from
 * the content URL. It then loads content from that path, replacing the full URL that onAttach
 * stored.
 */
package com.ralsavia.reader.fragment.panels.androidnative;

import android.net.Uri;

abstract public class PPNewsstandPanel extends PPNativePanelFragment{
	
	private String xPath;
	private String fileName;
	private String host;
	private String sectionId;
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		Uri uri = Uri.parse(getContentUrl());
		String path = uri.getQueryParameter("path");
		xPath = uri.getQueryParameter("xpath");
		fileName = uri.getQueryParameter("filename");
		sectionId = uri.getQueryParameter("sectionId");
		host = uri.getHost();
		setContentPath(path);
        loadContent();
	}
	
}
