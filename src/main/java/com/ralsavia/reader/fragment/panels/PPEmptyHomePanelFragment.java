/*
 * Concrete panel with no behaviour: the shown, hidden, reset, visibility and viewport callbacks
 * all return at once.
 */
package com.ralsavia.reader.fragment.panels;

/**
 * Empty panel: every panel callback is a no-op.
 */
public class PPEmptyHomePanelFragment extends PPPanelFragment {
	
	

	@Override
	public void onPanelShown() {
		
	}

	@Override
	public void onPanelHidden() {
		
	}


	@Override
	public void onReset() {
		
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		
	}

	@Override
	public void onViewportChanged(int page, float top, float scale) {
		
	}

}
