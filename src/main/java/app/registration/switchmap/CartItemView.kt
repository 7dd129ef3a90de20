/*
 * Renders one course registration as a row in the cart list. The constructor inflates the row
 * layout and binds its children. setItemViewData fills the texts and picks the cart button's icon
 * from the course's round status and the user's registration status. The cart button has four
 * drawn states, and only the remove state gets a click listener, which hands registrationDetails
 * to onSignOffButtonHandler in a Bundle. Each call to setItemViewData clears the button's listener
 * first, so a reused row keeps no listener from its previous data.
 */
package app.registration.switchmap

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import app.util2.FragmentNavigator
import strings.StringUtils
import localization.UserModel
import pl.edu.uj.mobilny.databinding.RegistrationsCoursesCartListItemBinding
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus

class CartItemView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Set once in init from the inflated row; every other member reaches the row's views through
     * it.
     */
    private val binding: RegistrationsCoursesCartListItemBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false, so the root gets layout params generated for this
        // parent, and is then added by hand.
        val view = inflater.inflate(R.layout.registrations_courses_cart_list_item, this, false)
        addView(view)

        // Looks up a child of the inflated row; a missing one fails with its resource name
        fun <T : View> requireView(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        // The layout's root must be a FrameLayout or this cast throws ClassCastException. Each
        // child is looked up by id in the order the binding's constructor takes them.
        binding = RegistrationsCoursesCartListItemBinding(
            view as FrameLayout,
            requireView<ImageView>(R.id.actionPinToProgrammeImage),
            requireView<ImageView>(R.id.actionRegisterImage),
            requireView<TextView>(R.id.chooseNumber),
            requireView<View>(R.id.clickableOverlay),
            requireView<View>(R.id.divider1),
            requireView<View>(R.id.divider2),
            requireView<View>(R.id.divider4),
            requireView<ConstraintLayout>(R.id.mainContainer),
            requireView<Group>(R.id.registrationLimitGroup),
            requireView<ImageView>(R.id.statusRegisterImage),
            requireView<TextView>(R.id.textViewChooseNumber),
            requireView<TextView>(R.id.textViewCourseCode),
            requireView<TextView>(R.id.textViewCourseName),
            requireView<TextView>(R.id.textViewRegistrationLimit),
            requireView<TextView>(R.id.textViewRegistrationLimitLabel),
            requireView<TextView>(R.id.textViewRegistrationStatus)
        )
        FragmentNavigator.bindClickable(binding.clickableOverlay, context, true)
        // A list row: the list's full width.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    /**
     * Read by the remove-cart click when the button is tapped, not when the state is drawn, so the
     * Bundle carries whatever data was set last.
     */
    internal var registrationDetails: CourseRegistrationDetails? = null
    /**
     * Starts as a no-op. The remove-cart click calls it with the details stored under the key
     * CART_ITEM_COURSE_REGISTRATION.
     */
    var onSignOffButtonHandler: (Bundle) -> Unit = {}
    var onPinClickHandler: (Bundle) -> Unit = {}

    private fun showOrangeCartState() {
        binding.actionRegisterImage.run {
            setContentDescription(context.getString(R.string.register_for_courses_orange_cart))
            setImageResource(R.drawable.ic_check_orange_24)
            setClickable(false)
        }
    }

    private fun showGreenCartState() {
        binding.actionRegisterImage.run {
            setContentDescription(context.getString(R.string.register_for_courses_green_cart))
            setImageResource(R.drawable.ic_check_green_24dp)
            setClickable(false)
        }
    }

    /**
     * Unlike the other states, this one does not call setClickable(false), because
     * setOnClickListener makes the button clickable.
     */
    private fun showRemoveCartState() {
        binding.actionRegisterImage.run {
            setContentDescription(context.getString(R.string.register_for_courses_remove_cart))
            setImageResource(R.drawable.ic_baseline_remove_shopping_cart_24_red)
            this.setOnClickListener {
                onSignOffButtonHandler.invoke(bundleOf("CART_ITEM_COURSE_REGISTRATION" to registrationDetails))
            }
        }
    }

    private fun showInactiveCartState() {
        binding.actionRegisterImage.run {
            setContentDescription(context.getString(R.string.register_for_courses_remove_cart_inactive))
            setImageResource(R.drawable.ic_baseline_remove_shopping_cart_24_inactive)
            setClickable(false)
        }
    }

    /**
     * A listener set on the row is attached to clickableOverlay instead of this FrameLayout.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        binding.clickableOverlay.setOnClickListener(listener)
    }

    fun setItemViewData(registrationDetails: CourseRegistrationDetails?) {
        this.registrationDetails = registrationDetails
        // The course name text becomes the row's content description and, below, the name label's
        // text as well.
        contentDescription = StringUtils.dictText(
            registrationDetails?.course?.name
        )
        // Clears any listener left from earlier data, so only a state chosen below can attach a
        // new one.
        binding.actionRegisterImage.setOnClickListener(null)
        binding.run {
            textViewCourseName.text = contentDescription
            textViewCourseCode.text = registrationDetails?.course?.id
            textViewRegistrationStatus.text = StringUtils.userStatusText(
                context,
                UserModel.current()!!,
                UserRegistrationStatus.getValue(registrationDetails?.userRegistrationStatus)

            )
            actionPinToProgrammeImage.run {
                // The pin icon shows only when the course has at least one link; a null list hides
                // it.
                isVisible = if (registrationDetails?.links?.isNotEmpty() == true) {
                    true
                } else {
                    false
                }
                setOnClickListener(CourseRoundClickListener(this@CartItemView))
            }
            registrationLimitGroup.run {
                // Hidden only when both the limit and the registered count are null or empty; if
                // either has a value, the group shows.
                isGone = registrationDetails?.registrationLimit.isNullOrEmpty() &&
                        registrationDetails?.actualRegistered.isNullOrEmpty()
            }
            // A null or blank limit is replaced by the no-limit text; for example, a limit of " "
            // shows that text.
            textViewRegistrationLimit.text = context.getString(
                R.string.register_for_courses_applicants,
                registrationDetails?.actualRegistered,
                registrationDetails?.registrationLimit?.takeIf { !it.isBlank() }
                    ?: context.getString(R.string.register_for_courses_applicants_no_limit)
            )
            // chooseNumber's visibility is set first because divider1 and the choice-number label
            // copy it.
            chooseNumber.isVisible = registrationDetails?.userChoiceNumber != null
            divider1.isVisible = binding.chooseNumber.isVisible
            textViewChooseNumber.isVisible = chooseNumber.isVisible
            textViewChooseNumber.text = registrationDetails?.userChoiceNumber
            // Only an explicit false counts as invalid. A null isRegistrationValid falls through
            // to the status-based states.
            if (registrationDetails?.isRegistrationValid == false) {
                actionRegisterImage.run {
                    setContentDescription(context.getString(R.string.register_for_courses_invalid_cart))
                    setImageResource(R.drawable.ic_clear_primary_24dp)
                    setClickable(false)
                    setOnClickListener(RegisterInvalidStateClickListener(this@CartItemView))
                }
            } else {
                // The status enums are matched through their ordinal-to-case tables
                when {
                    // When there is no active round, the user's status alone decides the state. A
                    // null status makes let return null, which reaches else and shows the inactive
                    // state.
                    registrationDetails?.activeRoundId.isNullOrBlank() -> when (
                        registrationDetails?.userRegistrationStatus?.let {
                            FullRegistrationStatusSwitchMap.userRegistrationStatusMap1[it.ordinal]

                        }
                    ) {
                        1 -> showGreenCartState()
                        2 -> showGreenCartState()
                        3 -> showOrangeCartState()
                        else -> showInactiveCartState()
                    }

                    else -> when (registrationDetails?.registrationStatus?.let {
                        FullRegistrationStatusSwitchMap.courseRegistrationStatusMap[it.ordinal]
                    }) {
                        1 -> when (registrationDetails?.userRegistrationStatus?.let {
                            FullRegistrationStatusSwitchMap.userRegistrationStatusMap2[it.ordinal]
                        }) {
                            1 -> showGreenCartState()
                            2 -> showGreenCartState()
                            3 -> showOrangeCartState()
                            else -> showInactiveCartState()
                        }

                        // In this branch the fallback is orange, not inactive, so a null or
                        // unlisted user status shows orange.
                        2 -> when (registrationDetails?.userRegistrationStatus?.let {
                            FullRegistrationStatusSwitchMap.userRegistrationStatusMap3[it.ordinal]
                        }) {
                            1 -> showGreenCartState()
                            2 -> showGreenCartState()
                            3 -> showInactiveCartState()
                            4 -> showInactiveCartState()
                            else -> showOrangeCartState()
                        }

                        // In this branch an unmatched or null user status falls to the remove
                        // state, which makes the button tappable.
                        3 -> when (registrationDetails?.userRegistrationStatus?.let {
                            FullRegistrationStatusSwitchMap.userRegistrationStatusMap4[it.ordinal]
                        }) {
                            1 -> showInactiveCartState()
                            2 -> showInactiveCartState()
                            3 -> showGreenCartState()
                            else -> showRemoveCartState()
                        }

                        // Cases 2 and 3 give the remove state, so a tap passes the details to
                        // onSignOffButtonHandler.
                        4 -> when (registrationDetails?.userRegistrationStatus?.let {
                            FullRegistrationStatusSwitchMap.userRegistrationStatusMap5[it.ordinal]
                        }) {
                            1 -> showGreenCartState()
                            2 -> showRemoveCartState()
                            3 -> showRemoveCartState()
                            else -> showInactiveCartState()
                        }

                        else -> {}
                    }
                }
            }
            // The status icon is set separately from the cart button and runs for valid and
            // invalid registrations alike. A null or unmatched status leaves the current icon.
            when (
                registrationDetails?.userRegistrationStatus?.let {
                    FullRegistrationStatusSwitchMap.userRegistrationStatusMap6[it.ordinal]
                }
            ) {
                1 -> statusRegisterImage.setImageResource(R.drawable.ic_check_green_24dp)
                2 -> statusRegisterImage.setImageResource(R.drawable.ic_check_green_24dp)
                3 -> statusRegisterImage.setImageResource(R.drawable.ic_clear_inactive_24)
                4 -> statusRegisterImage.setImageResource(R.drawable.ic_clear_inactive_24)
                5 -> statusRegisterImage.setImageResource(R.drawable.ic_check_orange_24)
                else -> {}
            }
        }
    }
}
