/*
 * Hosts a ViewPager2 with a tab strip, where a subclass supplies its pages through setPages after
 * the view exists. Each Page names a title string and a fragment class, which TabAdapter
 * instantiates reflectively as child fragments. TabLayoutMediator links tabs to pages, and every
 * page selection calls onTabSelected, which by default re-reports the screen as presented. The
 * selected index survives recreation through the saved-state bundle. Most members read the view
 * binding, which exists only between onCreateView and onDestroyView.
 */
package com.pelmelin.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.annotation.StringRes
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.selvemex.R
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.tabs.TabLayoutMediator.TabConfigurationStrategy
import com.pelmelin.core.configuration.UIResources
import com.pelmelin.core.utils.ColorUtils
import databinding.FragmentBasePagerBinding

@Keep
abstract class BasePagerFragment : ScreenFragment() {
    private var _binding: FragmentBasePagerBinding? = null
    /**
     * Throws if read outside the view's lifetime; getCurrentItem, setCurrentItem and
     * onSaveInstanceState check _binding first for that reason.
     */
    private val binding: FragmentBasePagerBinding
        get() = _binding!!

    /**
     * Returns current selected page index
     *
     * @return index
     */
    fun getCurrentItem(): Int {
        // Falls back to page 0 when no view exists.
        return if (_binding != null) binding.pager.currentItem else 0
    }

    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            onTabSelected()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView = inflater.inflate(R.layout.readid_fragment_base_pager, container, false)
        _binding = FragmentBasePagerBinding.bind(rootView)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter and the page callback are released before the binding is dropped, so the
        // pager does not keep referring to the adapter or to this fragment's callback.
        binding.pager.adapter = null
        binding.pager.unregisterOnPageChangeCallback(onPageChangeCallback)
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (_binding != null) {
            // This key must match the one read in onViewCreated, and nothing is saved if the view
            // is already gone.
            outState.putInt("instance_state_selected_page", binding.pager.currentItem)
        }
    }

    /**
     * Called when tab selection changed
     */
    open fun onTabSelected() {
        trackScreenPresentedEvent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val context = context ?: return
        // Without a flow the method returns here, which also skips restoring the page and
        // registering the page callback.
        val flow = this.flow ?: return
        val uiResources = flow.uiResources

        // Set tab colors
        binding.tabLayout.setSelectedTabIndicatorColor(uiResources.get(context, UIResources.ReadIDColor.TAB_SELECTED_COLOR))
        // Builds one ColorStateList from a normal and a selected text color, so tab text changes
        // color with selection.
        binding.tabLayout.setTabTextColors(
            ColorUtils.getColorStateList(
                context,
                uiResources,
                UIResources.ReadIDColor.TAB_TEXT_COLOR,
                UIResources.ReadIDColor.TAB_SELECTED_TEXT_COLOR,
            ),
        )
        binding.tabLayout.setBackgroundColor(uiResources.get(context, UIResources.ReadIDColor.TAB_BACKGROUND_COLOR))

        // The saved index is applied before the callback is registered, so this assignment does
        // not itself call onTabSelected.
        if (savedInstanceState != null) binding.pager.currentItem = savedInstanceState.getInt("instance_state_selected_page", 0)
        binding.pager.registerOnPageChangeCallback(onPageChangeCallback)

        if (view.parent is ViewGroup) {
            // Delays the enter transition until the parent's next pre-draw, so the transition
            // starts only after this view has been laid out.
            postponeEnterTransition()
            OneShotPreDrawListener.add(view.parent as ViewGroup) { startPostponedEnterTransition() }
        }
    }

    /**
     * Sets current selected page index
     *
     * @param index index of the page
     */
    fun setCurrentItem(index: Int) {
        if (_binding != null) binding.pager.currentItem = index
    }

    /**
     * Sets page limit. View pager will keep that number of pages offscreen left and right.
     *
     * @param limit number of offscreen pages on each side
     */
    fun setOffscreenPageLimit(limit: Int) {
        binding.pager.offscreenPageLimit = limit
    }

    /**
     * Fills view pager with pages declared in list
     *
     * @param pages list of pages
     */
    fun setPages(pages: List<Page>) {
        // A single page, or an empty list, hides the tab strip.
        binding.tabLayout.visibility = if (pages.size > 1) View.VISIBLE else View.GONE
        // Pages become children of this fragment, and the adapter follows the view's lifecycle
        // rather than the fragment's.
        binding.pager.adapter = TabAdapter(childFragmentManager, viewLifecycleOwner.lifecycle, pages)
        with(
            TabLayoutMediator(
                binding.tabLayout,
                binding.pager,
                TabConfigurationStrategy { tab, position ->
                    val titleRes = pages[position].titleResId
                    val title = getString(titleRes)

                    tab.text = title
                },
            ),
        ) {
            attach()
        }
    }

    @Keep
    class TabAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, private val pages: List<Page>) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int {
            return pages.size
        }

        override fun createFragment(position: Int): Fragment {
            // Reflection failures are rethrown as IllegalStateException naming the page class, and
            // any other exception passes through unchanged.
            return try {
                pages[position].fragmentClass.newInstance()
            } catch (e: IllegalAccessException) {
                throw IllegalStateException("Unable to create fragment: " + pages[position].fragmentClass.simpleName)
            } catch (e: InstantiationException) {
                throw IllegalStateException("Unable to create fragment: " + pages[position].fragmentClass.simpleName)
            }
        }
    }

    @Keep
    data class Page(@StringRes val titleResId: Int, val fragmentClass: Class<out Fragment>, val id: Int = 0)
}
