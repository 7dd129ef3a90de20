/*
 * A vertical card, inflated from a layout, that shows an unpaid payment's summary and a details
 * area that can be collapsed. bind fills every text from an UnpaidPaymentItem, formatting amounts
 * to two decimals followed by the currency id. The header row and the expand button each get a
 * click listener built with this section. The companion's toggle flips the details' visibility,
 * the arrow's rotation and the button's description together.
 */
package payments.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import localization.localized
import paymentlist.UnpaidPaymentItem
import pl.edu.uj.mobilny.R

/**
 * An unpaid payment's card: its type and what is left to pay, and, expanded, the amount, the
 * saldo paid, the deadline, the interest and the account number.
 */
class ExpandableSection @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val typeView: TextView
    private val leftToPayView: TextView
    private val expandButton: ImageView
    private val detailsContainer: View
    private val totalAmountView: TextView
    private val saldoView: TextView
    private val deadlineView: TextView
    private val interestView: TextView
    private val accountNumberView: TextView

    init {
        orientation = VERTICAL
        // Inflates into this view itself, so the findViewById calls below search this card's own
        // children.
        LayoutInflater.from(context).inflate(R.layout.fragment_payments_unpaid_card, this)
        typeView = findViewById(R.id.tvUnpaidPaymentType)
        leftToPayView = findViewById(R.id.tvUnpaidLeftToPay)
        expandButton = findViewById(R.id.btnShowMoreUnpaidInfo)
        detailsContainer = findViewById(R.id.unpaidDetailsContainer)
        totalAmountView = findViewById(R.id.tvUnpaidTotalAmount)
        saldoView = findViewById(R.id.tvUnpaidSaldo)
        deadlineView = findViewById(R.id.tvUnpaidDeadline)
        interestView = findViewById(R.id.tvUnpaidInterest)
        accountNumberView = findViewById(R.id.tvUnpaidAccountNumber)
        findViewById<View>(R.id.unpaidHeaderContainer).setOnClickListener(DetailsToggleClickListener(this))
        expandButton.setOnClickListener(DetailsToggleSecondaryClickListener(this))
    }

    fun bind(item: UnpaidPaymentItem) {
        val currency = item.currency?.id.orEmpty()
        typeView.text = context.getString(
            R.string.payments_unpaid_card, item.type?.description.localized(), item.description.localized()
        )
        // Missing amounts count as zero here, so this field always shows a number. For example, a
        // total of 500.0 with a null saldo shows 500.00 and the currency.
        leftToPayView.text = amount((item.totalAmount ?: 0.0) - (item.saldo ?: 0.0), currency)
        totalAmountView.text = amount(item.totalAmount, currency)
        saldoView.text = amount(item.saldo, currency)
        // Keeps at most the first ten characters; a shorter string stays whole, and null leaves
        // the view empty.
        deadlineView.text = item.paymentDeadline?.take(10)
        interestView.text = amount(item.interest, currency)
        accountNumberView.text = item.accountNumber
    }

    /**
     * A null value gives null and so an empty text. The decimal separator follows the default
     * locale. trim removes the trailing space when there is no currency, so 12.5 becomes "12.50".
     */
    private fun amount(value: Double?, currency: String): String? = value?.let { "%.2f %s".format(it, currency).trim() }

    companion object {
        /**
         * Shows the section's details when hidden, hides them when shown.
         */
        fun toggle(section: ExpandableSection) {
            // Any visibility other than VISIBLE (GONE or INVISIBLE) counts as collapsed, so the
            // next toggle expands.
            val expand = section.detailsContainer.visibility != VISIBLE
            section.detailsContainer.visibility = if (expand) VISIBLE else GONE
            // The arrow is turned half a turn while the details are open.
            section.expandButton.rotation = if (expand) 180f else 0f
            // The description names the action the next tap will perform, not the current state.
            section.expandButton.contentDescription = section.context.getString(
                if (expand) R.string.accessibility_hide else R.string.accessibility_expand
            )
        }
    }
}
