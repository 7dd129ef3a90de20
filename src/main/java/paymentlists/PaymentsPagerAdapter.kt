package paymentlists

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import pl.edu.velvaro.mobilny.payments.AccountsFragment
import pl.edu.velvaro.mobilny.payments.PaymentsOnWebFragment
import pl.edu.velvaro.mobilny.payments.UnsettledPaymentsFragment

/**
 * The payments tabs' pages in tab order: unsettled payments, then settled payments and the two
 * remittances lists (shown on the web site), then the accounts when that tab is there
 * (pageCount 5).
 */
class PaymentsPagerAdapter(fragmentManager: FragmentManager, private val pageCount: Int) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = pageCount

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> UnsettledPaymentsFragment()
        4 -> AccountsFragment()
        else -> PaymentsOnWebFragment()
    }
}
