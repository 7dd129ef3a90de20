/*
 * Lists the installment plans for one payment in one of two modes, picked at construction. It
 * shows either the single plan already chosen or every plan offered for a payment whose plan can
 * still be chosen. createItems builds GenericListItemContent entries, each carrying an
 * InstallmentPlanItem in its bundle under a section headed by the faculty name. createAdapter
 * unpacks them for InstallmentPlansContent and wires its choice callback to
 * ChooseInstallmentPlanAction, reloading the data when that returns true.
 */
package pl.edu.velvaro.mobilny.payments

import androidx.core.os.bundleOf as createBundle
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import kotlinx.coroutines.runBlocking
import localization.localized as toLocalizedString
import models.TimestampedModel
import paymenthelpers.PlanComparator
import payments.items.ChosenPlanItem
import payments.items.InstallmentPlanChosenItem
import payments.items.InstallmentPlanItem
import paymentlists.InstallmentPlansContent
import paymentmodels.ListModel
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.uj.mobilny.R

class InstallmentPlansFragment @JvmOverloads constructor(
        private val isPlanChosen: Boolean = false,
        private val paymentPlanToChoose: ChosenPlanItem? = null,
        private val paymentPlanChosen: InstallmentPlanChosenItem? = null
) : UsosListFragment<PaymentsViewModel, ListModel>(PaymentsViewModel::class) {
    /**
     * The payment whose plan is being chosen.
     */
    val payment: ChosenPlanItem?
        get() = paymentPlanToChoose


    override val titleResId: Int = R.string.payments_installment_plans
    override val emptyMessageResId: Int = R.string.payments_no_installment_plans
    override val searchHintResId = 0
    override val navigationItemId: Int = R.id.nav_payments

    override fun createItems(model: ListModel): List<ListItem> {
        val listOfItems = mutableListOf<ListItem>()
        // Chosen mode always yields exactly one entry, even when paymentPlanChosen is null. In
        // that case every field read from it is null.
        if (isPlanChosen) {
            val faculty = paymentPlanChosen?.faculty
            val section = GenericListItemSection(
                    sectionTitle = faculty?.name.toLocalizedString()
            )
            val planId = paymentPlanChosen?.chosenInstallmentPlan?.id
            val type = paymentPlanChosen?.type
            val description = paymentPlanChosen?.description.toLocalizedString()
            val currency = paymentPlanChosen?.currency
            val installments = paymentPlanChosen?.chosenInstallmentPlan?.installments
            // The chosen plan's id goes into localPlanId, while paymentId and id stay null and
            // isDefault is fixed to "N". The date comes from dateOfPlanChoice, passed as
            // choiceDate rather than automaticChoiceDate.
            val content = InstallmentPlanItem(
                    isPlanChosen = true,
                    localPlanId = planId,
                    paymentId = null,
                    id = null,
                    type = type,
                    currency = currency,
                    installments = installments,
                    notes = null,
                    isDefault = "N",
                    choiceDate = paymentPlanChosen?.dateOfPlanChoice,
                    header = section
            )
            listOfItems += GenericListItemContent(
                    title = type?.description.toLocalizedString(),
                    description = description,
                    arguments = createBundle("INSTALLMENT_PLAN" to content),
                    header = section
            )

        } else {
            // Plans are ordered by PlanComparator before display, and a null payment or plan list
            // runs no iterations. Every entry repeats the same faculty section and payment-level
            // fields; only id, installments and isDefault vary per plan.
            for (plan in paymentPlanToChoose?.installmentPlans?.sortedWith(PlanComparator()).orEmpty()) {
                val faculty = paymentPlanToChoose?.faculty
                val section = GenericListItemSection(
                        sectionTitle = faculty?.name.toLocalizedString()
                )
                val type = paymentPlanToChoose?.type
                val description = paymentPlanToChoose?.description.toLocalizedString()
                // planId here holds the payment's paymentId and is passed on as paymentId, while
                // the plan's own id goes into id.
                val planId = paymentPlanToChoose?.paymentId
                val id = plan.id
                val planType = paymentPlanToChoose?.type
                val currency = paymentPlanToChoose?.currency
                val installments = plan.installments
                val notes = paymentPlanToChoose?.note
                val isDefault = plan.isDefault
                val content = InstallmentPlanItem(
                        isPlanChosen = false,
                        localPlanId = null,
                        paymentId = planId,
                        id = id,
                        type = planType,
                        currency = currency,
                        installments = installments,
                        notes = notes,
                        isDefault = isDefault,
                        automaticChoiceDate = paymentPlanToChoose?.defaultChoiceDate,
                        header = section
                )
                listOfItems +=
                        GenericListItemContent(
                                title = type?.description.toLocalizedString(),
                                description = description,
                                arguments = createBundle("INSTALLMENT_PLAN" to content),
                                header = section
                        )
            }
        }
        return listOfItems
    }

    /**
     * The adapter gets the InstallmentPlanItem values stored under "INSTALLMENT_PLAN". Non-content
     * items are kept as they are, and content items lacking that value are dropped.
     */
    override fun createAdapter(elements: List<ListItem>) = InstallmentPlansContent(elements.mapNotNull {
        if (it is GenericListItemContent) {
            it.arguments.getSerializable("INSTALLMENT_PLAN") as? InstallmentPlanItem
        } else it
    }) { installmentPlanId ->
        val result = run {
            // The action receives the view model, a reference to this fragment and the chosen plan
            // id. Its Boolean result decides whether the data is refreshed and is also handed back
            // to the adapter.
            ChooseInstallmentPlanAction(viewModel, InstallmentPlansFragmentRef(this), installmentPlanId)
        }
        if (result) refreshData()
        return@InstallmentPlansContent result
    }

    override val hasFooter = false

    override val isSearchEnabled = false

    override val isSwipeRefreshEnabled: Boolean
        get() = false
}
