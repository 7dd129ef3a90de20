package paymentlists

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import pl.edu.velvaro.mobilny.payments.AccountsFragment
import pl.edu.velvaro.mobilny.payments.PaymentsOnWebFragment
import pl.edu.velvaro.mobilny.payments.UnsettledPaymentsFragment

/**
 * The payments tabs' pages in tab order: unsettled payments, settled payments, then the two
 * remittances lists (shown on the web site), then the accounts when that tab is there
 * (pageCount 5).
 */
class PaymentsPagerAdapter(fragmentManager: FragmentManager, private val pageCount: Int) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int = pageCount

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> UnsettledPaymentsFragment()
        1 -> UnsettledPaymentsFragment().apply { arguments = bundleOf("PAYMENTS_SETTLED" to true) }
        4 -> AccountsFragment()
        else -> PaymentsOnWebFragment()
    }
}
