package pager

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import models.PageModel
import pl.edu.velvaro.mobilny.information.PageFragment

/**
 * One PageFragment per page of a chapter, the page under TAG_PAGE; count must not exceed the pages.
 */
class ChapterPagerAdapter(fragmentManager: FragmentManager, private val pages: List<PageModel>, private val count: Int) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount() = count

    override fun getItem(position: Int): Fragment =
        PageFragment().apply { arguments = bundleOf("TAG_PAGE" to pages[position]) }
}
