/*
 * Supplies the home screen's ViewPager with one tab page per entry in fragmentsArguments, built by
 * HomeFragmentFactory. fragmentsByPosition tracks the pages that are currently live. getPage and
 * instantiateItem fill it, and destroyItem and release empty it. The finder methods use it to
 * forward commands to the newsstand or feed page. The tab strip is shown only when there is more
 * than one tab.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralsavia.paperlitcore.configuration.ConfigurationMapper
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.activity.HomeViewModeListener
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeFragmentFactory
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeTabKey
import com.ralsavia.paperlitsp.presentation.view.fragment.home.HomeTabbedFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.home.NativeHomeFeedFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.home.NativeHomeNewsstandFragment

class HomeTabsPagerAdapter(
    private val nativeHomeActivity: PPNativeHomeActivity,
    private val homeSlidingTabLayout: SlidingTabLayout,
    private val fragmentsArguments: HashMap<HomeTabKey, Bundle>
) : FragmentStatePagerAdapter(nativeHomeActivity.supportFragmentManager) {

    /**
     * Maps position to the live page; it holds only pages the pager has instantiated or getPage
     * has built, so lookups miss pages not yet created or already destroyed.
     */
    private val fragmentsByPosition: SparseArray<HomeTabbedFragment> = SparseArray()
    private val fragmentFactory: HomeFragmentFactory = HomeFragmentFactory(fragmentsArguments)

    init {
        // Runs once at construction: with one argument bundle count is 1 and the tab strip is
        // GONE, with two or more it is VISIBLE.
        updateTabVisibility()
    }

    override fun getItem(position: Int): Fragment {
        // Routing through getPage reuses a page that was built earlier by getPage instead of
        // asking the factory again.
        return getPage(position) as Fragment
    }

    private fun updateTabVisibility() {
        homeSlidingTabLayout.visibility = if (count > 1) View.VISIBLE else View.GONE
    }

    override fun getCount(): Int {
        return fragmentsArguments.size
    }

    fun getFragment(position: Int): HomeTabbedFragment {
        // Unlike getPage, this neither reads nor fills fragmentsByPosition.
        return fragmentFactory.getFragment(position)
    }

    /**
     * The live page; one created before the pager asks for it is kept, so getItem hands out the
     * same instance.
     */
    fun getPage(position: Int): HomeTabbedFragment {
        return fragmentsByPosition.get(position) ?: getFragment(position).also { fragmentsByPosition.put(position, it) }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // super may return a fragment restored by the FragmentManager without calling getItem, so
        // the instance actually shown is recorded here, replacing any earlier entry.
        val fragment = super.instantiateItem(container, position) as HomeTabbedFragment
        fragmentsByPosition.put(position, fragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Dropping the entry keeps the finder methods from returning a page the pager is tearing
        // down.
        fragmentsByPosition.remove(position)
        super.destroyItem(container, position, `object`)
    }

    private fun getTitleResId(position: Int): Int {
        return getTabKey(position).getTitleResId(nativeHomeActivity)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val titleResId = getTitleResId(position)
        // A title resource id of -1 means the tab has no title, so null is returned.
        return if (titleResId != -1) nativeHomeActivity.resources?.getString(titleResId) else null
    }

    fun getTabCategory(position: Int): Int {
        // The category is derived from the tab's title resource id, including -1 for an untitled
        // tab.
        return ConfigurationMapper().map(getTitleResId(position))
    }

    fun getTabKey(position: Int): HomeTabKey {
        return fragmentFactory.getTabKey(position)
    }

    fun showPublicationSelection() {
        val newsstandFragment = findNewsstandFragment()
        newsstandFragment?.openPublicationSelection()
    }

    fun reloadNewsstand() {
        val newsstandFragment = findNewsstandFragment()
        newsstandFragment?.refreshTabbedContainer()
    }

    /**
     * Only the first newsstand fragment found is returned. If none has been instantiated,
     * showPublicationSelection and reloadNewsstand do nothing.
     */
    private fun findNewsstandFragment(): NativeHomeNewsstandFragment? {
        val size = fragmentsByPosition.size()
        for (i in 0 until size) {
            val fragment = fragmentsByPosition.valueAt(i)
            if (fragment is NativeHomeNewsstandFragment) {
                return fragment
            }
        }
        return null
    }

    /**
     * SparseArray iterates in ascending key order, so the feed page with the lowest position is
     * returned; null if none is live.
     */
    private fun findFeedFragment(): NativeHomeFeedFragment? {
        val size = fragmentsByPosition.size()
        for (i in 0 until size) {
            val fragment = fragmentsByPosition.valueAt(i)
            if (fragment is NativeHomeFeedFragment) {
                return fragment
            }
        }
        return null
    }

    val templateListeners: ArrayList<NewsstandTemplate.TemplateListener>
        get() {
            val result = ArrayList<NewsstandTemplate.TemplateListener>()
            val size = fragmentsByPosition.size()
            for (i in 0 until size) {
                val fragment = fragmentsByPosition.valueAt(i)
                if (fragment is NewsstandTemplate.TemplateListener) {
                    result.add(fragment)
                }
            }
            return result
        }

    fun selectChannel(channel: Int) {
        // Does nothing when no feed page is live.
        findFeedFragment()?.setChannelId(channel)
    }

    /**
     * Returns the position key of the first live feed page, or -1 when none is instantiated.
     */
    fun getFeedTabIndex(): Int {
        val size = fragmentsByPosition.size()
        for (i in 0 until size) {
            val fragment = fragmentsByPosition.valueAt(i)
            if (fragment is NativeHomeFeedFragment) {
                return fragmentsByPosition.keyAt(i)
            }
        }
        return -1
    }

    fun release() {
        // Only drops the references; the fragments themselves are left to the FragmentManager.
        fragmentsByPosition.clear()
    }

    /**
     * Switches the newsstand's tabs to the archive, once the tabbed container exists.
     */
    fun showArchive() {
        // The tag lookup goes through the activity, and the nullable cast makes this a no-op while
        // the container does not exist.
        val container = nativeHomeActivity.findFragment("NativeHomeNewsstandFragment.tabbedContainerFragment")
        (container as NewstandTabbedContainerFragment?)?.showTab(HomeViewModeListener.TabType.ARCHIVE)
    }
}
