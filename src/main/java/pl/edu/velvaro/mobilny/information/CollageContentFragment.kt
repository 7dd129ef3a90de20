/*
 * Shows one guide chapter as tabs over a view pager, with one tab for each page that has items.
 * createMainView inflates the layout and flattens the app bar. bindData then rebuilds the tabs and
 * the pager adapter from the downloaded ChapterModel and links the two in both directions. binding
 * is lateinit and set only in createMainView, so bindData depends on that having run first.
 */
package pl.edu.velvaro.mobilny.information

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout
import models.ChapterModel
import pager.ChapterPagerAdapter
import pager.PagerTabSelectedListener
import pl.edu.uj.mobilny.databinding.FragmentCollageContentContainerBinding
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.base.UsosFragment
import strings.StringUtils

class CollageContentFragment: UsosFragment<ChapterViewModel, ChapterModel>(ChapterViewModel::class) {

    private lateinit var binding: FragmentCollageContentContainerBinding

    override val titleResId: Int
        get() = 0

    override val navigationItemId: Int
        get() = 0

    override val isSwipeRefreshEnabled: Boolean get() {
        return false
    }

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val collageTitle = arguments?.getString("CollageFragmentTITLE")
        // A missing title argument leaves the title empty.
        setTitle(collageTitle ?: "")

        (activity as MainActivity?)?.let { mainActivity ->
            mainActivity.appBarLayout!!.stateListAnimator = StateListAnimator().apply {
                // An empty state set matches every state, so the animator holds the app bar
                // elevation at 0 whatever its state. The !! throws if the activity's appBarLayout
                // is null.
                addState(IntArray(0), ObjectAnimator.ofFloat(mainActivity.appBarLayout, "elevation", 0f))
            }
        }


        binding = FragmentCollageContentContainerBinding.inflate(inflater, container, true)

        binding.tabLayout.tabGravity = TabLayout.GRAVITY_CENTER

        return binding.root
    }

    override fun bindData(model: ChapterModel) {
        // Binding is skipped when the fragment has no view. A null or empty page list leaves the
        // existing tabs and pager unchanged.
        if (view != null) {
            if (!model.pages.isNullOrEmpty()) {

                // Clears tabs from an earlier bind so that binding again does not duplicate them.
                binding.tabLayout.removeAllTabs()
                model.pages.filter { !it.items.isNullOrEmpty() }.forEach { page ->
                    val tab: TabLayout.Tab = binding.tabLayout.newTab()
                    tab.setText(StringUtils.localized(page.title))
                    // The second argument is true only while the tab count is still zero, so only
                    // the first tab added becomes selected.
                    binding.tabLayout.addTab(tab, binding.tabLayout.tabCount == 0)
                }

                // The pages with items, as many as the tabs.
                val adapter = ChapterPagerAdapter(childFragmentManager, model.pages.filter { !it.items.isNullOrEmpty() }, binding.tabLayout.tabCount)
                binding.pager.adapter = adapter
                // These two listeners keep the pager and the tabs in step in both directions; an
                // earlier bind's are removed first.
                binding.pager.clearOnPageChangeListeners()
                binding.tabLayout.clearOnTabSelectedListeners()
                // This library listener moves the selected tab and its indicator as the pager is
                // swiped.
                binding.pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabLayout))

                val listener = PagerTabSelectedListener(binding.pager)
                binding.tabLayout.addOnTabSelectedListener(listener)
            }
        }
    }
}
