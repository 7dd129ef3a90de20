/*
 * Moves the payments fragment's view pager to the page whose index equals the selected tab's
 * position. Unselecting and reselecting a tab do nothing.
 */
package paymenthelpers

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.payments.PaymentsFragment

/**
 * Shows the page of the tab the user selects.
 */
class TabSelectionListener(private val fragment: PaymentsFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // Does nothing while the fragment has no view or the pager id is not found in it.
        fragment.view?.findViewById<ViewPager>(R.id.paymentsViewPager)?.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    override fun onTabReselected(tab: TabLayout.Tab) {}
}
