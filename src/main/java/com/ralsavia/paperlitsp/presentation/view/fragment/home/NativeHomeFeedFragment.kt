/*
 * Hosts a FeedFragment inside the home tab and keeps the channel it should show. initialize adds
 * the FeedFragment under a fixed tag, but only if no fragment with that tag exists yet.
 * setChannelId sends the channel straight to that FeedFragment once it exists, and otherwise
 * stores it for the FeedFragment that will be created. The channel is kept in the instance state
 * under the same key as the argument.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment
import com.ralsavia.reader.util.log.Logger

class NativeHomeFeedFragment : HomeTabbedFragment() {

    /**
     * Starts from arguments in onCreate, so a channel set before the view exists, or kept while
     * the view is rebuilt, is not overwritten. Saved state in onViewStateRestored runs later, so a
     * restored value wins.
     */
    private var channelId: Int = 0

    override fun onSaveInstanceState(outState: Bundle) {
        // Uses the same key as the argument, so a restored value and an initial argument are read
        // the same way.
        outState.putInt("NativeHomeFeedFragment.channelId", channelId)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing key defaults to channel 0.
            channelId = it.getInt("NativeHomeFeedFragment.channelId", 0)
        }
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Without saved state the value from arguments or setChannelId is kept.
        if (savedInstanceState != null) {
            channelId = savedInstanceState.getInt("NativeHomeFeedFragment.channelId", 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.native_home_feeds, container, false)
    }

    override fun initialize() {
        Logger.logDebug("NativeHomeFeedFragment.initialize()")
        addFeedFragment()
    }

    private fun addFeedFragment() {
        // The tag check prevents a second FeedFragment when one was restored into the container.
        var fragment = findFragment("FeedFragment.FragmentContainer")
        if (fragment == null) {
            // The stored channelId is used only at this point, when the FeedFragment is first
            // created.
            fragment = FeedFragment.newInstance(channelId, "")
            addFragment(R.id.feed_fragment_container, fragment, "FeedFragment.FragmentContainer")
        }
    }

    fun setChannelId(channelId: Int) {
        // With a FeedFragment present the channel is shown immediately; otherwise it is stored so
        // addFeedFragment picks it up.
        val fragment = findFragment("FeedFragment.FragmentContainer") as FeedFragment?
        if (fragment != null) {
            fragment.showChannel(channelId, "")
        } else {
            this.channelId = channelId
        }
    }

}
