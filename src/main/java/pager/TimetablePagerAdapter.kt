package pager

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import app.timetable.ui.TimetableView
import app.util2.DateUtils
import java.util.Calendar
import pl.edu.velvaro.mobilny.timetable.views.TimetableLayout
import timetable.TimetableEntry

/**
 * A page per day of a timetable: the day's blocks in a scrolling [TimetableLayout]. With one page
 * the page is pageDate's day; with more, page i is the i-th day of pageDate's week.
 */
class TimetablePagerAdapter(
    private val context: Context,
    private val pages: List<List<TimetableEntry>>,
    private val fragment: Fragment,
    private val settings: TimetableView.VisibilitySettings,
    private val pageDate: Calendar
) : PagerAdapter() {

    override fun getCount(): Int = pages.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val day = (pageDate.clone() as Calendar).let {
            if (pages.size > 1) DateUtils.moveToWeekStart(it).apply { add(Calendar.DAY_OF_MONTH, position) } else it
        }
        val layout = TimetableLayout(context)
        layout.setTimetableData(pages[position], fragment, settings, day)
        val page = ScrollView(context)
        page.addView(layout)
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
