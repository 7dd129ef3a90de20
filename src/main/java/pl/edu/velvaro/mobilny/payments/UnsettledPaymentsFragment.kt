package pl.edu.velvaro.mobilny.payments

import androidx.recyclerview.widget.RecyclerView
import models.TimestampedModel
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import localization.localized
import sorting.PaymentDateComparator
import payments.items.ChosenPlanItem
import payments.items.InstallmentPlanChosenItem
import paymentlist.PaymentListAdapter
import paymentlist.PaymentListContent
import paymentlist.UnpaidPaymentItem
import paymentmodels.ListModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.payments.PaymentState
import androidx.core.os.bundleOf
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Lists unsettled payments, grouped into one section per faculty. Refresh and the options menu are
 * turned off. With PAYMENTS_SETTLED in the arguments it lists the paid ones instead.
 */
class UnsettledPaymentsFragment : UsosListFragment<PaymentsViewModel, ListModel>(
    vmClass = PaymentsViewModel::class
) {
    override val titleResId = R.string.fragment_payments_title
    val headerCount = 0
    override val navigationItemId = R.id.nav_payments
    override val isSwipeRefreshEnabled = false
    val hasOptionsMenu = false
    override val emptyMessageResId get() = if (settled) R.string.payments_no_settled_payments else R.string.payments_no_unsettled_payments
    // Reloaded on return, e.g. from choosing an installment plan.
    override val isRefreshOnResume = true
    private val settled get() = arguments?.getBoolean("PAYMENTS_SETTLED") == true
    override val searchHintResId = 0

    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
        // Only items that carry a PaymentListContent under "PAYMENT_LIST_CONTENT" reach the
        // adapter, so this key must match the one written in buildListItems. Without any, the
        // base adapter shows the list's no-items row with emptyMessageResId.
        val contents = elements.mapNotNull {
            (it as? GenericListItemContent)?.arguments?.getSerializable(
                "PAYMENT_LIST_CONTENT"
            ) as? PaymentListContent
        }
        return if (contents.isEmpty()) super.createAdapter(elements) else PaymentListAdapter(contents)
    }

    override fun createItems(model: ListModel): List<ListItem> {

        val listItems: ArrayList<ListItem> = arrayListOf()
        val payments = model.payments
        // The distinct faculties in first-seen order. A null payments list gives no sections and
        // returns an empty list.
        val faculties = payments?.map { it.faculty }?.distinct() ?: emptyList()
        // The fixed pattern and locale keep the comparator's date parsing independent of the
        // device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
        faculties.forEach {
            // A null faculty still gets its own section, with an empty title.
            val section = GenericListItemSection(sectionTitle = it?.name.localized())
            payments?.filter { payment -> payment.faculty == it }
                ?.filter { payment -> settled == (payment.state == PaymentState.PAID) }
                ?.sortedWith(PaymentDateComparator(dateFormat))?.forEach { payment ->
                    var paymentListContent: PaymentListContent? = null
                    val description = payment.description.localized()
                    val type = payment.type
                    // Only these four states produce an item, a paid payment as an unpaid one. Any
                    // other state leaves the content null, and the payment is skipped.
                    when (payment.state) {
                        PaymentState.INSTALLMENT_PLAN_TO_CHOOSE -> paymentListContent = ChosenPlanItem(
                            paymentId = payment.id,
                            installmentPlans = payment.availableInstallmentPlans,
                            type = payment.type,
                            description = payment.description,
                            currency = payment.currency,
                            faculty = payment.faculty,
                            defaultChoiceDate = payment.defaultChoiceDate,
                            header = section
                        )
                        PaymentState.INSTALLMENT_PLAN_CHOSEN -> paymentListContent = InstallmentPlanChosenItem(
                            chosenInstallmentPlan = payment.chosenInstallmentPlan,
                            type = payment.type,
                            description = payment.description,
                            currency = payment.currency,
                            dateOfPlanChoice = payment.dateOfPlanChoice,
                            faculty = payment.faculty,
                            header = section
                            )
                        PaymentState.UNPAID, PaymentState.PAID -> paymentListContent = UnpaidPaymentItem(
                            saldo = payment.saldo,
                            type = payment.type,
                            description = payment.description,
                            paymentDeadline = payment.paymentDeadline,
                            interest = payment.interest,
                            totalAmount = payment.totalAmount,
                            currency = payment.currency,
                            faculty = payment.faculty,
                            accountNumber = payment.accountNumber,
                            header = section
                        )
                        else -> { }
                    }
                    if (paymentListContent != null) {
                        // Sections are never added as list items. Each item points to its section
                        // through header instead.
                        val item = GenericListItemContent(
                            title = description,
                            description = type?.description.localized(),
                            arguments = bundleOf("PAYMENT_LIST_CONTENT" to paymentListContent),
                            header = section
                        )
                        listItems.add(item)
                    }
                }
        }

        return listItems
    }
}
