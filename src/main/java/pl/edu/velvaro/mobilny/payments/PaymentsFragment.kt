/*
 * Hosts the payment screens as tabs over a ViewPager. createMainView inflates the layout and
 * builds the view binding by hand, and bindData, which relies on that binding, rebuilds the tabs
 * and passes their count to PaymentsPagerAdapter. A page-change listener moves the selected tab
 * when pages change, and TabSelectionListener receives tab selections.
 */
package pl.edu.velvaro.mobilny.payments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import pl.edu.uj.mobilny.databinding.FragmentPaymentsViewPagerBinding
import models.TimestampedModel
import paymenthelpers.TabSelectionListener
import paymentlists.PaymentsPagerAdapter
import paymentmodels.ListModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import app.util.findDescendantView

class PaymentsFragment : UsosFragment<PaymentsViewModel, ListModel>(PaymentsViewModel::class) {
    private lateinit var binding: FragmentPaymentsViewPagerBinding

    override val titleResId: Int = R.string.fragment_payments_title
    override val navigationItemId: Int = R.id.nav_payments
    override val isRefreshOnResume: Boolean = true

    override val isSwipeRefreshEnabled: Boolean
        get() = false

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_payments_view_pager, container, false)
        // The view is inflated without attaching and is then added to the container here. A null
        // container throws at the !! operator.
        container!!.addView(view)
        // Look up the required child views; the id of the first missing one is reported
        var missingId = R.id.paymentsTabLayout
        val tabLayout = findDescendantView(view, R.id.paymentsTabLayout) as TabLayout?
        if (tabLayout != null) {
            missingId = R.id.paymentsViewPager
            val viewPager = findDescendantView(view, R.id.paymentsViewPager) as ViewPager?
            if (viewPager != null) {
                // The root view is cast to RelativeLayout, so the layout's root must be one.
                binding = FragmentPaymentsViewPagerBinding(view as RelativeLayout, tabLayout, viewPager)
                return binding.root
            }
        }
        // Reached when either child view is absent. missingId names the first one not found, for
        // example the pager when only the tab layout exists.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun bindData(model: ListModel) {
        // Old tabs are cleared first because bindData may run more than once, and each run would
        // otherwise append another set of tabs.
        binding.paymentsTabLayout.removeAllTabs()
        var paymentsMenuList = mutableListOf(
            R.string.payments_unsettled,
            R.string.payments_settled,
            R.string.payments_remittances_all,
            R.string.payments_remittances_unsettled
        )
        // The accounts tab is added only when that feature is enabled, giving five tabs instead of
        // four, and it always comes last.
        if (FeaturesChecker.isEnabled(Feature.ModuleElement.Payments.Accounts)) {
            paymentsMenuList.add(R.string.payments_accounts)
        }
        paymentsMenuList.forEach {
            binding.paymentsTabLayout.run {
                newTab().apply {
                    setText(it)
                    // Only the first tab added is selected, since tabCount is 0 just for it.
                    addTab(this, tabCount == 0)
                }
            }
        }
        // The pager gets the final tab count, so its pages match the four or five tabs one for
        // one.
        binding.paymentsViewPager.adapter = PaymentsPagerAdapter(childFragmentManager, binding.paymentsTabLayout.tabCount)
        binding.paymentsViewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.paymentsTabLayout))
        binding.paymentsTabLayout.addOnTabSelectedListener(TabSelectionListener(this))
    }
}
