/*
 * Base for thumbnail screens: on attach it also requires the host activity to implement
 * ThumbnailListener, through which a selected page number is reported, on top of the superclass's
 * IssueFragmentListener check.
 */
package com.ralsavia.hpubreader.common.view.fragment;

import android.app.Activity;

public abstract class IssueThumbnailsFragment extends IssueFragment {

    public static final String TAG = IssueThumbnailsFragment.class.getSimpleName();
    protected ThumbnailListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ThumbnailListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteraction");
        }
    }

    public interface ThumbnailListener {
        public void onThumbnailSelected(int page);
    }

}
