/*
 * Stacks a fixed-mode tab strip above a ViewPager that takes the rest of the height, and keeps the
 * selected tab and the current page in step both ways. Choosing a tab moves the pager, and swiping
 * the pager selects the matching tab. Each listener first checks the current state, so a change
 * made by one side is not pushed back to it. setActiveDay only selects a tab, and the tab listener
 * then moves the pager. pages holds a list of entries for each day.
 */
package pl.edu.velvaro.mobilny.timetable.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import pl.edu.uj.mobilny.R
import timetable.TimetableEntry

/**
 * The days of a timetable: a tab per day above a pager with a page per day (pages); the tabs and
 * the pages follow each other.
 */
class TimetablePageLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    companion object {
        /** Each tab's label and its spoken name, Monday first. */
        val SEVEN_DAY_TABS: List<Pair<Int, Int>> = listOf(
            R.string.timetable_tab_monday to R.string.timetable_tab_monday_accessibility,
            R.string.timetable_tab_tuesday to R.string.timetable_tab_tuesday_accessibility,
            R.string.timetable_tab_wednesday to R.string.timetable_tab_wednesday_accessibility,
            R.string.timetable_tab_thursday to R.string.timetable_tab_thursday_accessibility,
            R.string.timetable_tab_friday to R.string.timetable_tab_friday_accessibility,
            R.string.timetable_tab_saturday to R.string.timetable_tab_saturday_accessibility,
            R.string.timetable_tab_sunday to R.string.timetable_tab_sunday_accessibility
        )
        /**
         * Monday to Friday: the first five pairs of SEVEN_DAY_TABS.
         */
        val FIVE_DAY_TABS: List<Pair<Int, Int>> = SEVEN_DAY_TABS.take(5)
    }

    val tabLayout: TabLayout = TabLayout(context).apply {
        id = R.id.timetableTabs
        tabMode = TabLayout.MODE_FIXED
    }
    val viewPager: ViewPager = ViewPager(context).apply { id = R.id.timetablePager }
    var pages: List<List<TimetableEntry>> = listOf()

    init {
        orientation = VERTICAL
        addView(tabLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // A height of 0 with weight 1 gives the pager all the height left under the tabs.
        addView(viewPager, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Skips setting the item when the pager is already there, which is the case when
                // the pager's own listener selected this tab.
                if (viewPager.currentItem != tab.position) viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // getTabAt gives null for a page with no tab, e.g. page 6 when only five tabs
                // exist. takeIf skips a tab that is already selected, so a page change caused by a
                // tab does not select that tab again.
                tabLayout.getTabAt(position)?.takeIf { !it.isSelected }?.select()
            }
        })
    }

    /** Shows the day of the week day (0 = Monday), today's, when it has a page. */
    fun setActiveDay(day: Int) {
        // An index with no tab, e.g. 5 with five tabs, gives null, and nothing changes. Otherwise
        // select fires onTabSelected, which moves the pager.
        tabLayout.getTabAt(day)?.select()
    }
}
