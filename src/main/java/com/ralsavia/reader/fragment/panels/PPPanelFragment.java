/*
 * Base fragment for pager panels. It stores descriptor fields as fragment arguments and finds its
 * PanelPager parent on resume. It turns swipe travel and fling velocity into pager moves or
 * navigation flags, with the direction allowed depending on how panelIndex compares with
 * selectedIndex. Activation sends START or STOP to a playback controller, which defaults to a
 * DefaultWebViewHandler and can be swapped through setPlaybackController.
 */
package com.ralsavia.reader.fragment.panels;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ralsavia.reader.DisplayUtils;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.PanelDescriptor;
import com.ralsavia.reader.model.playback.ConnectionListener;
import com.ralsavia.reader.model.playback.DefaultWebViewHandler;
import com.ralsavia.reader.model.playback.PanelPlaybackState;
import com.ralsavia.reader.util.PageScrollListener;
import com.ralsavia.reader.view.PanelPager;

/**
 * Base class for all panel types.
 */
public abstract class PPPanelFragment extends Fragment implements ConnectionListener, PageScrollListener {

	/**
	 * Both thresholds are fixed in pixels when the fragment is built. A fling must travel more
	 * than 25dp and have an absolute velocity above 50dp worth of pixels per second, as
	 * GestureDetector reports it.
	 */
	private final float VELOCITY_THRESHOLD = DisplayUtils.dpToPx(50);
	private final float DISTANCE_THRESHOLD = DisplayUtils.dpToPx(25);
	/**
	 * With both indexes at their default of 1, none of the three swipe flags is true, so the swipe
	 * methods take their final branch and allow both directions.
	 */
	private int panelIndex = 1;
	private int selectedIndex = 1;
	private boolean active;
	/**
	 * Stays null until onResume finds a PanelPager parent; both swipe methods return early while
	 * it is null.
	 */
	private PanelPager pager;
	protected int position;
	private boolean paused = false;
	/**
	 * Built with this fragment as its listener; setPlaybackController replaces it.
	 */
	protected PanelPlaybackState playbackController = new DefaultWebViewHandler(this);
	protected final AppModel appModel;
	
	protected PPPanelFragment() {
		this.appModel = AppModel.getInstance();
	}

	/**
	 * Packs the descriptor into the fragment arguments. The getters below read these same keys, so
	 * renaming one side breaks the other. isContext is stored as PANEL_IS_CONTEXT and read back
	 * by isContextPanel.
	 */
	protected static void applyDescriptor(PanelDescriptor panelDescriptor, int backgroundColor, boolean isContext, PPPanelFragment panel) {
		panel.setRetainInstance(false);
		String title = panelDescriptor.getTitle();
		String panelUrl = panelDescriptor.getUrl();
		String icon = panelDescriptor.getIcon();
		String contentUrl = panelDescriptor.getContentUrl();
		int panelPosition = panelDescriptor.getPosition();
		int panelTitleIndex = panelDescriptor.getTitleIndex();
		Bundle args = new Bundle();
		args.putString("PANEL_TITLE", title);
		args.putString("PANEL_URL", panelUrl);
		args.putString("PANEL_CONTENT_URL", contentUrl);
		args.putString("PANEL_ICON", icon);
		args.putInt("PANEL_POSITION", panelPosition);
		args.putInt("PANEL_BACKGROUND_COLOR", backgroundColor);
		args.putInt("PANEL_TITLE_INDEX", panelTitleIndex);
		args.putBoolean("PANEL_IS_CONTEXT", isContext);
		panel.setArguments(args);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// If the parent is not a PanelPager, the pager found on an earlier resume is kept.
		if (getView() != null && getView().getParent() instanceof PanelPager)
			pager = (PanelPager) getView().getParent();
	}
	
	@Override
	public void setPlaybackController(PanelPlaybackState playbackController) {
		this.playbackController = playbackController;
	}

	public String getPlaybackStateName() {
		return playbackController.getName();
	}
	
	/**
	 * A positive distance only enables going back and a negative one only enables going forward;
	 * zero enables nothing.
	 */
	public void onSwipeScrolled(float distance) {
		boolean isFirstOffSelected = (panelIndex == 1 && selectedIndex != 1);
		boolean isNotSelected = (panelIndex != 1 && panelIndex != selectedIndex);
		boolean isOnSelected = (panelIndex != 1 && panelIndex == selectedIndex);

		if (pager == null)
			return;

		// first panel while another one is selected: only enable going back
		if (isFirstOffSelected) {
			if (distance > 0) {
				enablePrevNavigation();
			}
			return;
		}

		if (isNotSelected) return;

		if (isOnSelected) {
			// the selected panel only enables going forward
			if (distance < 0) {
				enableNextNavigation();
			}
		} else {
			if (distance > 0) {
				enablePrevNavigation();
			}
			if (distance < 0) {
				enableNextNavigation();
			}
		}
	}

    /**
     * Every move needs both thresholds. For example, a 30dp drag toward lower coordinates at
     * 80dp/s gives an opposite distance of +30dp, so a free panel advances one item. Because the
     * listeners pass opposite values, the two checks in the last branch can never both pass.
     */
    public void onSwipeFling(float distance, float oppositeDistance, float velocity) {
    	boolean isFirstOffSelected = (panelIndex == 1 && selectedIndex != 1);
		boolean isNotSelected = (panelIndex != 1 && panelIndex != selectedIndex);
		boolean isOnSelected = (panelIndex != 1 && panelIndex == selectedIndex);
		
		if (pager == null) return;
		
		// first panel while another one is selected: only a fling back moves the pager
		if (isFirstOffSelected) {
			if (distance > DISTANCE_THRESHOLD && Math.abs(velocity) > VELOCITY_THRESHOLD) {
				pager.setCurrentItemOnSwipe(pager.getCurrentItem() - 1);
			}
			return;
		}
		
		if (isNotSelected) return;
		
		if (isOnSelected) {
			// the selected panel only moves the pager forward
			if ((oppositeDistance > DISTANCE_THRESHOLD && Math.abs(velocity) > VELOCITY_THRESHOLD)) {
				pager.setCurrentItemOnSwipe(pager.getCurrentItem() + 1);
			}
		} else {
			// other panels move the pager both ways
			if (distance > DISTANCE_THRESHOLD && Math.abs(velocity) > VELOCITY_THRESHOLD) {
				pager.setCurrentItemOnSwipe(pager.getCurrentItem() - 1);
			}
			if (oppositeDistance > DISTANCE_THRESHOLD && Math.abs(velocity) > VELOCITY_THRESHOLD) {
				pager.setCurrentItemOnSwipe(pager.getCurrentItem() + 1);
			}
		}
		
	}
	
	/**
	 * The two flags are set as opposites, so enabling one direction always disables the other.
	 */
	protected void enablePrevNavigation() {
		if (pager != null) {
			pager.setEnableGoNativePrev(true);
			pager.setEnableGoNativeNext(false);
		}
	}
	
    protected void enableNextNavigation() {
		if (pager != null) {
			pager.setEnableGoNativeNext(true);
			pager.setEnableGoNativePrev(false);
		}
	}
	
    public boolean allowsSwipe() {
        return false;
    }

	/**
	 * These getters read the keys written by applyDescriptor, which must have run first: without
	 * arguments, getArguments returns null.
	 */
	public String getPanelUrl() {
		return getArguments().getString("PANEL_URL");
	}

	public String getContentUrl() {
		return getArguments().getString("PANEL_CONTENT_URL");
	}

	protected int getBackgroundColor() {
		return getArguments().getInt("PANEL_BACKGROUND_COLOR");
	}

	public String getTitle() {
		return getArguments().getString("PANEL_TITLE");
	}

	protected boolean isContextPanel() {
		return getArguments().getBoolean("PANEL_IS_CONTEXT");
	}
	
	/**
	 * Dispatches on every call, even when the state does not change.
	 */
	public void setActive(boolean active) {
		this.active = active;
		if (this.active) {
			playbackController.dispatch(PanelPlaybackState.PageEvent.START.getValue());
		} else {
			playbackController.dispatch(PanelPlaybackState.PageEvent.STOP.getValue());
		}
	}
	
	public boolean isActive() {
		return active;
	}
	
	public abstract void onVisibilityChanged(boolean isVisible);

	public abstract void onPanelShown();

	public abstract void onPanelHidden();

}
