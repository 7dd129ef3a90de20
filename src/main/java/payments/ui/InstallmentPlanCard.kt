/*
 * Expandable card for one installment plan, filled by bind. The init block inflates the layout and
 * looks up every view once. It also attaches listeners, built around this card, to the header, the
 * details area and the choose button. bind sets selectedPlan, which isAutomatic and
 * setInstallments read, so it must run before either is used. It fills the header, the details and
 * one row per installment. toggleDetails animates the details area open or shut and turns the
 * arrow on the expand button.
 */
package payments.ui

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import app.examreport.RotateAnimations
import localization.localized
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import payments.items.InstallmentPlanItem
import pl.edu.uj.mobilny.R

class InstallmentPlanCard @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    lateinit var selectedPlan: InstallmentPlanItem
    var onPlanChosen: suspend (String) -> Boolean = { false }

    val installmentPlanCard: CardView
    val paymentTypeView: TextView
    val installmentsCountView: TextView
    val expandButton: ImageView
    val detailsContainer: ConstraintLayout
    val currencyView: TextView
    val choiceDateLabel: TextView
    val choiceDateView: TextView
    val defaultPlanLabel: TextView
    val automaticChoiceLabel: TextView
    val automaticChoiceView: TextView
    val installmentsLayout: LinearLayout
    val installmentsSumView: TextView
    val chooseButton: Button

    /**
     * Only the value "T" counts as automatic; a null isDefault is treated as "N", so it is false,
     * and so is any other string.
     */
    private val isAutomatic: Boolean
        get() {
            val automaticChoice = selectedPlan.isDefault ?: "N"

            return automaticChoice == "T"
        }

    @SuppressLint("InflateParams")
    private fun setInstallments() {
        // The plan must have an installment list at this point; a null list throws
        // NullPointerException.
        val installmentList = selectedPlan.installments!!
        // Replaces the rows of a plan bound before with one row per installment.
        installmentsLayout.removeAllViews()
        for (installment in installmentList) {
            val layoutInflater = LayoutInflater.from(context)
            // Each row is inflated with no parent, so the layout params of its XML root are not
            // applied; addView then gives it the container's default params.
            val newInstallmentLayout =
                layoutInflater.inflate(
                    R.layout.fragment_payments_installment,
                    null
                ) as RelativeLayout
            val installmentNumberText = context.getString(
                R.string.payments_installment_number,
                installment.number
            )
            val installmentNumberView = newInstallmentLayout.findViewById<TextView>(
                R.id.tvInstallmentNumber
            )
            installmentNumberView.text = installmentNumberText

            val installmentAmountView = newInstallmentLayout.findViewById<TextView>(
                R.id.tvInstallmentAmount
            )
            // Joins the amount, formatted to two decimals, with the currency id; for an amount of
            // 250.0 and the id "EUR" this gives "250.00 EUR". When the currency id is null, only
            // the number is shown.
            val currentInstallmentAmount = TextUtils.join(
                " ",
                listOfNotNull("%.2f".format(installment.amount), selectedPlan.currency?.id)
            )

            installmentAmountView.text = currentInstallmentAmount

            val installmentDeadlineView = newInstallmentLayout.findViewById<TextView>(
                R.id.tvInstallmentDeadline
            )
            // Keeps only the first ten characters of the date string, so a longer timestamp is cut
            // to its date part; the string must be at least that long.
            val installmentDeadline =
                installment.paymentDate?.substring(0, 10)

            installmentDeadlineView.text = installmentDeadline

            installmentsLayout.addView(newInstallmentLayout)
        }
    }

    /**
     * Views shown for some plans only are hidden first, so a card bound again shows nothing of the
     * plan before. Returns this so the call can be chained.
     */
    fun bind(installmentPlanItem: InstallmentPlanItem): InstallmentPlanCard {
        selectedPlan = installmentPlanItem
        listOf(defaultPlanLabel, automaticChoiceView, automaticChoiceLabel, choiceDateLabel, choiceDateView)
            .forEach { it.visibility = GONE }

        // These views stay hidden unless isDefault is "T", because the line above hides them on
        // every bind.
        if (isAutomatic) {
            defaultPlanLabel.visibility = VISIBLE
            automaticChoiceView.visibility = VISIBLE
            automaticChoiceLabel.visibility = VISIBLE
            // The automatic choice date is also cut to its first ten characters.
            automaticChoiceLabel.text = selectedPlan.automaticChoiceDate?.substring(0, 10)
        }

        paymentTypeView.text = localized(selectedPlan.type?.description)
        currencyView.text = selectedPlan.currency?.id
        installmentsCountView.text = context.getString(
            R.string.payments_installments_number, selectedPlan.installments?.size
        )

        val currentInstallmentList = selectedPlan.installments
        var currentSum: Double? = null

        // Null amounts count as 0.0, so installments of 100.0, null and 50.5 add up to 150.5 and
        // are shown as "150.50" followed by the currency id. With no list at all, currentSum stays
        // null.
        if (currentInstallmentList != null) {
            var sum = 0.0
            for (installment in currentInstallmentList) {
                sum += (installment.amount ?: 0.0)
            }
            currentSum = sum
        }
        installmentsSumView.text =
            TextUtils.join(
                " ", listOf("%.2f".format(currentSum), selectedPlan.currency?.id)
                    .mapNotNull { it })
        // A chosen plan turns the button into an inactive grey "chosen" state and stops it from
        // taking clicks. The choice date is shown only when it is not blank.
        if (selectedPlan.isPlanChosen) {

            if (!selectedPlan.choiceDate.isNullOrBlank()) {
                choiceDateLabel.visibility = VISIBLE
                choiceDateView.visibility = VISIBLE
                choiceDateView.text = selectedPlan.choiceDate?.substring(0, 10)
            }

            chooseButton.text = context.getString(R.string.payments_plan_chosen_button)
            chooseButton.background = context.getDrawable(
                R.drawable.button_inactive_grey_background
            )
            chooseButton.isClickable = false
        }
        setInstallments()

        return this
    }

    init {
        LayoutInflater.from(context).inflate(
            R.layout.fragment_payments_installment_plan_card, this
        )

        // Every view reference is a val assigned here once; the card is reused by calling bind
        // again, never by looking the views up again.
        installmentPlanCard =
            findViewById(R.id.installmentPlanContainer)

        val planHeaderContainer = (findViewById<View>(
            R.id.planHeaderContainer
        ) as RelativeLayout)

        paymentTypeView = planHeaderContainer.findViewById(R.id.paymentType)
        installmentsCountView = planHeaderContainer.findViewById(R.id.tvNumberOfInstallments)
        expandButton = planHeaderContainer.findViewById(R.id.btnShowMorePlansInfo)
        detailsContainer = (findViewById<View>(
            R.id.installmentPlansDetailContainer
        ) as ConstraintLayout)

        currencyView = detailsContainer.findViewById(R.id.tvPlanCurrency)
        choiceDateLabel = detailsContainer.findViewById(R.id.choiceDateText)
        choiceDateView = detailsContainer.findViewById(R.id.tvChoiceDate)
        defaultPlanLabel = detailsContainer.findViewById(R.id.defaultInstallmentPlanText)
        automaticChoiceLabel = detailsContainer.findViewById(R.id.tvAutomaticChoice)
        automaticChoiceView = detailsContainer.findViewById(R.id.automaticChoiceText)
        installmentsLayout = detailsContainer.findViewById(R.id.installmentsLayout)
        installmentsSumView = detailsContainer.findViewById(R.id.tvInstallmentsSum)
        chooseButton = detailsContainer.findViewById(R.id.choosePlanButton)

        expandButton.contentDescription = context.getString(R.string.accessibility_expand)
        // Taps on the header and on the details area get separate listener classes, and both are
        // given this card.
        planHeaderContainer.setOnClickListener(PlanDetailsToggleClickListener(this))
        detailsContainer.setOnClickListener(PlanDetailsToggleSecondaryClickListener(this))
        chooseButton.setOnClickListener(ShowPlanDialogClickListener(this))
    }

    companion object {
        /**
         * Whether the section opens or closes depends only on whether detailsContainer is GONE at
         * the moment of the call.
         */
        fun toggleDetails(card: InstallmentPlanCard) {
            if (card.detailsContainer.visibility == GONE) {
                val v: View = card.detailsContainer
                // Measures the details area at the card's exact width with no height limit, which
                // yields the height it needs when fully expanded.
                val matchParentMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(
                        card.installmentPlanCard.width,
                        View.MeasureSpec.EXACTLY
                    )
                val wrapContentMeasureSpec =
                    View.MeasureSpec.makeMeasureSpec(
                        0,
                        View.MeasureSpec.UNSPECIFIED
                    )

                v.measure(matchParentMeasureSpec, wrapContentMeasureSpec)
                val targetHeight = v.measuredHeight

                // Start from a 1px tall visible view so the animation can grow it
                v.layoutParams.height = 1
                v.visibility = VISIBLE

                // The animation grows the view from 1px to the measured height over 300 ms, and
                // the accessibility label switches to hide.
                val animation: Animation = ExpandAnimation(v, 1, targetHeight)
                animation.setAnimationListener(null)
                animation.duration = 300
                v.startAnimation(animation)

                card.expandButton.contentDescription = card.context.getString(
                    R.string.accessibility_hide
                )
            } else {
                val v: View = card.detailsContainer
                // Collapsing starts from the last measured height and goes to 0 over 300 ms, and
                // the label switches back to expand.
                val animation: Animation = CollapseAnimation(v, v.measuredHeight, 0)
                animation.setAnimationListener(null)
                animation.duration = 300
                v.startAnimation(animation)

                card.expandButton.contentDescription = card.context.getString(
                    R.string.accessibility_expand
                )
            }

            val button: ImageView = card.expandButton
            // The arrow rotates 180 degrees around its centre, taking the same 300 ms as the
            // height animation in either direction.
            val animation = RotateAnimation(
                0F, 180F,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            RotateAnimations.applyRotation(animation, null, button)
            animation.duration = 300
            button.startAnimation(animation)
        }
    }
}
