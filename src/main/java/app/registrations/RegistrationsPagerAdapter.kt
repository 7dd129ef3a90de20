package app.registrations

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/**
 * The registrations hub's pages, in list order: each pair gives the tab title and the function
 * that builds the page for the pager.
 */
class RegistrationsPagerAdapter(
    private val pages: List<Pair<String, (ViewGroup) -> View>>
) : PagerAdapter() {

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].first

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        pages[position].second(container).also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    override fun isViewFromObject(view: View, item: Any): Boolean = view === item
}
