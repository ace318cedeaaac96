/*
 * Chooses which fragment to build for a panel descriptor. A content URL with the ralsavia scheme
 * whose host is one of the archive panel types gets a PPArchivePanelFragment. Every other
 * descriptor builds its own fragment through createFragment, with the same colour and context
 * flag.
 */
package com.ralsavia.reader.fragment.panels;

import android.net.Uri;
import android.util.SparseIntArray;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.fragment.panels.androidnative.archive.PPArchivePanelFragment;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.PanelDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PanelFragmentFactory {
	
	private final AppModel appModel;
	private List<PanelDescriptor> descriptors = new CopyOnWriteArrayList<>();
	private List<PanelKey> listeners = new ArrayList<>();
	/**
	 * Copies the archive type list once, when the factory is built.
	 */
	private final List<String> archiveTypes = new ArrayList<String>(){{addAll(PPArchivePanelFragment.panelTypes);}};
	
	private final SparseIntArray counts = new SparseIntArray();
	private String currentName = "";
	private Map<String, List<Object>> cache = new HashMap<>();
	private String lastHost = "";
	
	public PanelFragmentFactory(AppModel appModel) {
		this.appModel = appModel;
	}

	public Fragment createFragment(int backgroundColor, PanelDescriptor panelDescriptor, boolean isContext) {
		Fragment archiveFragment = createArchiveFragment(backgroundColor, panelDescriptor, isContext);
		return archiveFragment != null ?
				archiveFragment
				:
					panelDescriptor.createFragment(backgroundColor, isContext);
	}
	
	private Fragment createArchiveFragment(int backgroundColor, PanelDescriptor panelDescriptor, boolean isContext){
		String contentURL = panelDescriptor.getContentUrl();
		String host = extractHost(contentURL);
		return PPArchivePanelFragment.panelTypes.contains(host) ?
				PPArchivePanelFragment.newInstance(panelDescriptor, backgroundColor, isContext)
				:
				null;
	}
	
	/**
	 * Only URLs with the ralsavia scheme yield a host; any other scheme yields an empty string.
	 */
	private String extractHost(String url) {
		Uri uri = Uri.parse((url));
		return !"ralsavia".equals(uri.getScheme()) ?
			"" : uri.getHost();
	}
	
	/**
	 * Two keys are equal when both name and variant match by StringUtils.areEqual; null or any
	 * other type is unequal.
	 */
	public class PanelKey {
		private String name;
		private String variant;
		@Override
		public boolean equals(Object o) {
			if (o == null || !(o instanceof PanelKey))
				return false;
			PanelKey other = (PanelKey)o;
			return StringUtils.areEqual(name, other.name) && StringUtils.areEqual(variant, other.variant);
		}
	}

}
