/*
 * Newsstand home tab that binds a layout for the selected template and hosts two child fragments
 * by tag: an issue detail fragment, only for templates that have one, and a tabbed container.
 * Behind them it shows a blurred cover. While resumed, it listens for local issue-update
 * broadcasts, records the issue's publicationId and cover URL, and refreshes the background and
 * the activity. As a TemplateListener it swaps the displayed template view, recreates both child
 * fragments and broadcasts the new template. selectedTemplate, publicationId and coverUrl go into
 * the saved state. onViewStateRestored reads them back and then sets up the views and background.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageSwitcher
import android.widget.ViewAnimator
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.configuration.ConfigBinder
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.internal.navigation.DependencyInjector
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate
import com.ralsavia.paperlitsp.presentation.view.activity.HomeActivityListener
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.component.ImageViewFactory
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.cache.ContentLoadListener
import com.ralsavia.reader.util.cache.CoverLoader
import javax.inject.Inject

class NativeHomeNewsstandFragment : HomeTabbedFragment(),
    NewsstandTemplate.TemplateListener {

    @Inject
    lateinit var liveConfigurationListener: ConfigBinder

    @Inject
    lateinit var templateManager: NewsstandTemplate

    /**
     * Both views stay null until onViewStateRestored looks them up; until then calls that use them
     * do nothing.
     */
    private var blurredBackground: ImageSwitcher? = null
    private var templateSwitcher: ViewAnimator? = null
    /**
     * Set only by issueUpdateReceiver or restored state; updateBackground needs a non-empty value
     * to load a cover.
     */
    private var publicationId: String? = null
    private var coverUrl: String? = null
    /**
     * Read from arguments in onCreateView, possibly replaced by saved state in
     * onViewStateRestored, and changed by changeTemplate; defaults to 0.
     */
    private var selectedTemplate: Int = 0

    /**
     * The issue's publicationId is reported to the activity and its cover becomes the blurred
     * background, then the background and activity are refreshed.
     */
    private val issueUpdateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // With no issue extra nothing changes. With an issue whose coverUri is null, coverUrl
        // becomes null and loadBlurredImage returns early, so the previous image stays while the
        // activity is still notified.
        override fun onReceive(context: Context, intent: Intent) {
            (intent.getParcelableExtra<Parcelable>("paperlitsp.issuemodel") as IssueModel?)?.let { issueModel ->
                publicationId = issueModel.publicationId.toString()
                coverUrl = issueModel.coverUri?.toString()
                updateBackground()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The receiver is registered only between onResume and onPause, so updates sent while the
        // fragment is paused are not received.
        activity?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(issueUpdateReceiver, IntentFilter("IssueDetailsFragment.updateDetailInfo"))
        }
    }

    override fun onPause() {
        activity?.let {
            // Unregistered before super.onPause to mirror the registration order in onResume.
            LocalBroadcastManager.getInstance(it).unregisterReceiver(issueUpdateReceiver)
        }
        super.onPause()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must come first, because bindTemplate below reads the lateinit templateManager
        // and liveConfigurationListener, which would throw if unset.
        DependencyInjector.inject(this)
        // Arguments give the initial template; onViewStateRestored runs later and overrides it
        // from saved state.
        arguments?.let {
            selectedTemplate =
                it.getInt("TemplatedFragment.selectedTemplate", 0)
        }
        val rootView = inflater.inflate(R.layout.native_home_newsstand, container, false)
        templateManager.bindTemplate(
            selectedTemplate,
            liveConfigurationListener,
            rootView,
            context
        )
        return rootView
    }

    override fun initialize() {
        // The detail fragment is placed before the tabbed container.
        showDetailFragment()
        showTabbedContainer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // selectedTemplate is saved under the same key used for the argument, so both are read the
        // same way.
        outState.apply {
            putInt("TemplatedFragment.selectedTemplate", selectedTemplate)
            putString("PPNativeHomeActivity.publicationId", publicationId)
            putString("NativeHomeNewsstandFragment.coverUrl", coverUrl)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A missing template key reads as 0; missing strings read as null.
        savedInstanceState?.apply {
            selectedTemplate = getInt("TemplatedFragment.selectedTemplate")
            publicationId = getString("PPNativeHomeActivity.publicationId")
            coverUrl = getString("NativeHomeNewsstandFragment.coverUrl")
        }
        // These run even without saved state and after the values above are restored, because the
        // switcher and background both depend on selectedTemplate.
        setupBlurredBackground()
        setupTemplateSwitcher()
        updateBackground()
    }

    private fun setupBlurredBackground() {
        blurredBackground =
            view?.findViewById<ImageSwitcher>(R.id.native_home_issue_details_blurred_background)
        blurredBackground?.apply {
            setFactory(ImageViewFactory(activity))
        }
    }

    private fun setupTemplateSwitcher() {
        templateSwitcher =
            view?.findViewById<ViewAnimator>(R.id.native_home_activity_template_switcher)
        // Template changes cross-fade: fade_in for the incoming child and fade_out for the
        // outgoing one.
        var anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)
        templateSwitcher?.inAnimation = anim
        anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)
        templateSwitcher?.outAnimation = anim
        val viewId: Int = templateManager.getTemplateViewId(selectedTemplate)
        showTemplateView(view, viewId)
    }

    private fun showTemplateView(view: View?, viewId: Int) {
        templateSwitcher?.apply {
            // The child index is found by locating the template's view inside this fragment's
            // view.
            val childIndex = indexOfChild(view?.findViewById<View>(viewId))
            setDisplayedChild(childIndex)
        }
    }

    private fun showDetailFragment() {
        // Templates without a detail fragment get none; an existing one is restored rather than
        // added again.
        if (templateManager.hasDetailFragment(selectedTemplate)) {
            var fragment: Fragment? = findFragment("NativeHomeNewsstandFragment.detailFragment")
            if (fragment == null) {
                addDetailFragment(selectedTemplate)
            } else {
                restoreFragment("NativeHomeNewsstandFragment.detailFragment")
            }
        }
    }

    private fun showTabbedContainer() {
        // The tag check avoids adding a second container when one already exists.
        var fragment: Fragment? = findFragment("NativeHomeNewsstandFragment.tabbedContainerFragment")
        if (fragment == null) {
            addTabbedContainer(selectedTemplate)
        } else {
            restoreFragment("NativeHomeNewsstandFragment.tabbedContainerFragment")
        }
    }

    private fun addDetailFragment(template: Int) {
        val fragment: Fragment = IssueDetailsFragment.newInstance(template)
        // The container view id comes from the template, so each template places its detail
        // fragment in its own slot.
        val containerId: Int = templateManager.getDetailContainerId(template)
        addFragment(containerId, fragment, "NativeHomeNewsstandFragment.detailFragment")
    }

    private fun addTabbedContainer(template: Int) {
        val fragment: Fragment = NewstandTabbedContainerFragment.newInstance(template)
        val containerId: Int = templateManager.getTabbedContainerId(template)
        addFragment(containerId, fragment, "NativeHomeNewsstandFragment.tabbedContainerFragment")
    }

    private fun updateBackground() {
        // Returns when detached, since both branches need the activity.
        val activity = activity ?: return
        // Case 1: the template has a detail fragment and is ready, so the cover is loaded and the
        // activity is told of the publication, but only when publicationId is non-empty. Case 2:
        // otherwise the background is cleared and the activity's settings bind the template onto
        // it.
        if (isTemplateAvailable()) {
            if (!TextUtils.isEmpty(publicationId)) {
                loadBlurredImage()
                val listener = activity as HomeActivityListener?
                listener?.onPublicationSelected(publicationId!!)
            }
        } else {
            // Clearing first means the previous issue's cover does not stay visible under a
            // template that does not use it.
            clearBlurredImage()
            val homeActivity = activity as PPNativeHomeActivity?
            val settings: NewsstandTemplate? = homeActivity?.getSettings()
            settings?.bindTemplate(
                selectedTemplate,
                liveConfigurationListener,
                blurredBackground,
                activity
            )
        }
    }

    private fun clearBlurredImage() {
        blurredBackground?.setImageDrawable(null)
    }

    private fun loadBlurredImage() {
        // The cover of the issue shown is loaded through the cache; a remote URL is no URI that
        // setImageURI can open.
        val cover = coverUrl ?: return
        // The drawable is set in the load callback; if the background view is gone by then,
        // nothing is set.
        CoverLoader().load(cover, object : ContentLoadListener() {
            override fun onLoaded(url: String, bitmap: Bitmap) {
                blurredBackground?.let { it.setImageDrawable(BitmapDrawable(it.resources, bitmap)) }
            }
        })
    }

    private fun isTemplateAvailable(): Boolean {
        // Both checks must pass: for example, a template with a detail fragment that is not yet
        // ready falls to the clearing branch of updateBackground.
        val hasDetailFragment = templateManager.hasDetailFragment(selectedTemplate)
        val isReady = templateManager.isReady(selectedTemplate)
        return hasDetailFragment && isReady
    }

    /**
     * Without a tabbed container nothing happens, and the activity is not reset either.
     */
    fun openPublicationSelection() {
        val fragment = findFragment("NativeHomeNewsstandFragment.tabbedContainerFragment")
        fragment?.let {
            (fragment as NewstandTabbedContainerFragment).openPublicationSelectionView()
            (activity as PPNativeHomeActivity).onHomeReset()
        }
    }

    fun refreshTabbedContainer() {
        // No-op while the tabbed container has not been added.
        val fragment = findFragment("NativeHomeNewsstandFragment.tabbedContainerFragment")
        fragment?.let {
            (fragment as NewstandTabbedContainerFragment).refresh()
        }
    }

    private fun resetFragments() {
        // The detail fragment is rebuilt before the tabbed container, matching the order in
        // initialize.
        recreateFragment("NativeHomeNewsstandFragment.detailFragment")
        recreateFragment("NativeHomeNewsstandFragment.tabbedContainerFragment")
    }

    // Removes the tagged fragment, if present, and adds a new one for the selected template.
    private fun recreateFragment(label: String) {
        var fragment: Fragment? = findFragment(label)
        fragment?.let {
            removeFragment(it)
        }
        // The tabbed container is always re-added; the detail fragment is re-added only if the new
        // template has one, so switching to a template without it just removes the old one.
        when (label) {
            "NativeHomeNewsstandFragment.tabbedContainerFragment" -> addTabbedContainer(selectedTemplate)
            "NativeHomeNewsstandFragment.detailFragment" -> if (templateManager.hasDetailFragment(selectedTemplate)) {
                addDetailFragment(selectedTemplate)
            }
        }
    }

    override fun onTemplateSelected(template: Int, templateViewId: Int) {
        (activity as PPNativeHomeActivity).setTemplateIndex(template)
        if (selectedTemplate != template) {
            showTemplateView(view, templateViewId)
            changeTemplate(template)
        }
    }

    private fun changeTemplate(template: Int) {
        val activity = activity ?: return
        if (selectedTemplate != template) {
            // selectedTemplate is updated before resetFragments, because the recreated fragments
            // and their containers are chosen from it.
            selectedTemplate = template
            resetFragments()
            // The broadcast goes out after the child fragments are rebuilt and carries the
            // template under the same key used for arguments and saved state.
            val intent = Intent("PPNativeHomeActivity.templateSelection")
            intent.putExtra("TemplatedFragment.selectedTemplate", template)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        }
    }

}
