/*
 * Inflates a list row for one course registration, fills its texts in bind, and sets the cart
 * icon's image, description and click action from the registration's validity, course status and
 * user status. A cart tap either shows a message or passes a Bundle keyed by COURSES_ITEM_VIEW_*
 * strings to one of three handler lambdas. The owner assigns those lambdas, and until it does a
 * tap does nothing. Taps on the row itself go to the clickable overlay through the overridden
 * setOnClickListener.
 */
package app.registration.switchmap

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import store.ApiVersionStore
import com.google.android.material.snackbar.Snackbar
import pl.edu.uj.mobilny.databinding.RegistrationsCoursesCoursesListItemBinding

import localization.UserModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationStatus
import pl.edu.velvaro.mobilny.entities.registrations.UserRegistrationStatus
import localization.localized
import app.util2.applyRipple
import app.util2.showSnackbar
import app.util.findDescendantView
import app.utils.BundleUtils

/**
 * List item showing a course registration together with its cart action.
 */
class CourseRegistrationItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned once in init from the views found there; all other members reach the row's views
     * through it.
     */
    private val binding: RegistrationsCoursesCoursesListItemBinding
    /**
     * Set by bind and handed to setupAddToCartAction, where a null or empty list changes which tap
     * action is chosen.
     */
    var programmes: List<StudentProgramme>? = null
    /**
     * Gets the registration under COURSES_ITEM_VIEW_COURSE_REGISTRATION and the chosen programme,
     * possibly null, under COURSES_ITEM_VIEW_SELECTED_PROGRAMME.
     */
    internal var onSignOnClickHandler: (Bundle) -> Unit = {}
    /**
     * Called from the red remove-cart icon with only the registration in the Bundle.
     */
    internal var onSignOffClickHandler: (Bundle) -> Unit = {}
    /**
     * Called when a PIN is required and no programme is stored; gets the registration plus the
     * whole programme list under COURSES_ITEM_VIEW_USER_PROGRAMMES.
     */
    internal var selectProgrammeHandler: (Bundle) -> Unit = { }

    private var _courseRegistration: CourseRegistrationDetails? = null

    /**
     * Green check: a tap shows the status message for the current user, so UserModel.current()
     * must be non-null when the tap happens.
     */
    private fun setRegisteredCart(e: UserRegistrationStatus?) {
        binding.actionRegisterImage.contentDescription =
                context.getString(R.string.register_for_courses_green_cart)
        binding.actionRegisterImage.setImageResource(R.drawable.ic_check_green_24dp)
        binding.actionRegisterImage.setOnClickListener {
            showSnackbar(binding.root, UserRegistrationStatus.getValue(e).message(UserModel.current()!!))
        }
    }

    /**
     * Red remove-cart icon: a tap hands the registration to onSignOffClickHandler instead of
     * showing a message.
     */
    private fun setSignOutAction(e: CourseRegistrationDetails) {
        binding.actionRegisterImage.contentDescription =
                context.getString(R.string.register_for_courses_remove_cart)
        binding.actionRegisterImage.setImageResource(R.drawable.ic_baseline_remove_shopping_cart_24_red)
        binding.actionRegisterImage.setOnClickListener {
            onSignOffClickHandler(BundleUtils.toBundle("COURSES_ITEM_VIEW_COURSE_REGISTRATION" to e))
        }
    }

    /**
     * Greyed remove-cart icon; unlike the other status icons, a null status makes the tap do
     * nothing because the run block is skipped.
     */
    private fun setSignOutInactiveCart(e: UserRegistrationStatus?) {
        binding.actionRegisterImage.contentDescription =
                context.getString(R.string.register_for_courses_remove_cart_inactive)
        binding.actionRegisterImage.setImageResource(R.drawable.ic_baseline_remove_shopping_cart_24_inactive)
        binding.actionRegisterImage.setOnClickListener {
            e?.run {
                showSnackbar(binding.root, UserRegistrationStatus.getValue(this).message(UserModel.current()!!))
            }
        }
    }

    /**
     * Orange check, used for a waiting status; a tap behaves as in setRegisteredCart.
     */
    private fun setAppliedCart(e: UserRegistrationStatus?) {
        binding.actionRegisterImage.contentDescription =
                context.getString(R.string.register_for_courses_orange_cart)
        binding.actionRegisterImage.setImageResource(R.drawable.ic_check_orange_24)
        binding.actionRegisterImage.setOnClickListener {
            showSnackbar(binding.root, UserRegistrationStatus.getValue(e).message(UserModel.current()!!))
        }
    }

    /**
     * Readable from outside but written only by bind, since the setter is private.
     */
    var courseRegistration: CourseRegistrationDetails?
        get() = _courseRegistration
        private set(value) {
            _courseRegistration = value
        }

    /**
     * Row taps go to the overlay view rather than to this FrameLayout; the overlay is the view
     * that gets the ripple in init.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        binding.clickableOverlay.setOnClickListener(l)
    }

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false and then added, so the layout's root becomes this
        // view's child and can be cast to FrameLayout for the binding below.
        val view = inflater.inflate(R.layout.registrations_courses_courses_list_item, this, false)
        addView(view)

        // Every view of the layout is required; the first missing one is reported by its resource name
        fun <T : View> findRequired(id: Int): T = view.findDescendantView<T>(id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val actionRegisterImage = findRequired<ImageView>(R.id.actionRegisterImage)
        val chooseNumber = findRequired<TextView>(R.id.chooseNumber)
        val chooseNumberContainer = findRequired<ConstraintLayout>(R.id.chooseNumberContainer)
        val clickableOverlay = findRequired<View>(R.id.clickableOverlay)
        val details1Container = findRequired<ConstraintLayout>(R.id.details1Container)
        val details2Container = findRequired<RelativeLayout>(R.id.details2Container)
        val mainContainer = findRequired<RelativeLayout>(R.id.mainContainer)
        val numberOfApplicants = findRequired<TextView>(R.id.numberOfApplicants)
        val registrationForCoursesContainer = findRequired<ConstraintLayout>(R.id.registrationForCoursesContainer)
        val textViewChooseNumber = findRequired<TextView>(R.id.textViewChooseNumber)
        val textViewCourseCode = findRequired<TextView>(R.id.textViewCourseCode)
        val textViewCourseName = findRequired<TextView>(R.id.textViewCourseName)
        val textViewCourseStatus = findRequired<TextView>(R.id.textViewCourseStatus)
        val textViewRegistrationLimit = findRequired<TextView>(R.id.textViewRegistrationLimit)
        val viewSeparator = findRequired<View>(R.id.viewSeparator)
        val viewSeparator2 = findRequired<View>(R.id.viewSeparator2)
        val viewSeparator3 = findRequired<View>(R.id.viewSeparator3)

        // Arguments must follow the binding constructor's parameter order; the cast requires the
        // layout's root to be a FrameLayout.
        binding = RegistrationsCoursesCoursesListItemBinding(view as FrameLayout, actionRegisterImage, chooseNumber, chooseNumberContainer,
                clickableOverlay, details1Container, details2Container, mainContainer, numberOfApplicants,
                registrationForCoursesContainer, textViewChooseNumber, textViewCourseCode, textViewCourseName,
                textViewCourseStatus, textViewRegistrationLimit, viewSeparator, viewSeparator2, viewSeparator3)

        binding.clickableOverlay.applyRipple(context, true)
    }

    /**
     * Rows can be bound again with other data, so the texts and both choice-number visibilities
     * are written on each call, and the cart action is chosen anew from the new details.
     */
    fun bind(details: CourseRegistrationDetails, userProgrammes: List<StudentProgramme>?) {
        this.courseRegistration = details
        this.programmes = userProgrammes
        // The localized course name is both the visible title and the row's accessibility
        // description.
        details.course?.name.localized().also {
            binding.textViewCourseName.text = it
            binding.root.contentDescription = it
        }

        binding.textViewCourseCode.text = details.course?.id
        binding.textViewCourseStatus.text = details.status?.value.localized()
        // Example: 12 registered with a null or blank limit fills the applicants string with 12
        // and the no-limit text; a limit of "30" is used as given.
        binding.textViewRegistrationLimit.text =
                context.getString(R.string.register_for_courses_applicants,  details.actualRegistered,
                        details.registrationLimit?.takeIf { it.isNotBlank() }
                                ?: context.getString(R.string.register_for_courses_applicants_no_limit))
        // The choice-number container and its separator appear only when a choice number exists.
        binding.chooseNumberContainer.visibility =
                if (details.userChoiceNumber != null) View.VISIBLE else View.GONE
        binding.viewSeparator3.visibility =
                if (details.userChoiceNumber != null) View.VISIBLE else View.GONE
        binding.textViewChooseNumber.text = details.userChoiceNumber

        courseRegistration?.run {
            // Compared with false, so a null validity falls through to the status-based choice;
            // only an explicit false gives the invalid icon.
            if (isRegistrationValid == false) {
                binding.actionRegisterImage.contentDescription =
                        context.getString(R.string.register_for_courses_invalid_cart)
                binding.actionRegisterImage.setImageResource(R.drawable.ic_clear_primary_24dp)
                binding.actionRegisterImage.setOnClickListener(InvalidStateClickListener(this@CourseRegistrationItemView))
            } else when (status) {
                // No add action here: any user status other than registered, fixed or waiting,
                // null included, gets the inactive remove icon.
                CourseRegistrationStatus.CLOSED -> when (userRegistrationStatus) {
                    UserRegistrationStatus.Registered,
                    UserRegistrationStatus.Fixed -> setRegisteredCart(userRegistrationStatus)
                    UserRegistrationStatus.Waiting -> setAppliedCart(userRegistrationStatus)
                    else -> setSignOutInactiveCart(userRegistrationStatus)
                }
                // Adding is offered, but registered and fixed users only get the green check
                // because withdrawing is not offered under this status.
                CourseRegistrationStatus.REGISTER_ONLY -> when (userRegistrationStatus) {
                    UserRegistrationStatus.Registered,
                    UserRegistrationStatus.Fixed -> setRegisteredCart(userRegistrationStatus)
                    UserRegistrationStatus.Waiting -> setAppliedCart(userRegistrationStatus)
                    UserRegistrationStatus.Inactive -> setSignOutInactiveCart(userRegistrationStatus)
                    else -> setupAddToCartAction(this, programmes)
                }
                CourseRegistrationStatus.REGISTER_AND_UNREGISTER -> when (userRegistrationStatus) {
                    // Unlike REGISTER_ONLY, a waiting user here gets the green check, and registered
                    // or fixed users get the remove action.
                    UserRegistrationStatus.Waiting -> setRegisteredCart(userRegistrationStatus)
                    UserRegistrationStatus.Registered,
                    UserRegistrationStatus.Fixed -> setSignOutAction(this)
                    UserRegistrationStatus.Inactive -> setSignOutInactiveCart(userRegistrationStatus)
                    else -> setupAddToCartAction(this, programmes)
                }
                // As REGISTER_AND_UNREGISTER but with no add action, so any other status, null
                // included, gets the inactive remove icon.
                CourseRegistrationStatus.ONLY_UNREGISTER -> when (userRegistrationStatus) {
                    UserRegistrationStatus.Waiting -> setRegisteredCart(userRegistrationStatus)
                    UserRegistrationStatus.Registered,
                    UserRegistrationStatus.Fixed -> setSignOutAction(this)
                    else -> setSignOutInactiveCart(userRegistrationStatus)
                }
                else -> {}
            }
        }
    }

    /**
     * The branch is fixed at bind time. With PIN required, a null or empty list shows the
     * no-programme snackbar, one programme is sent directly, and two or more use the stored
     * selection; without PIN, anything but exactly one programme sends a null programme.
     */
    fun setupAddToCartAction(details: CourseRegistrationDetails, userProgrammes: List<StudentProgramme>?) {
        binding.actionRegisterImage.setImageResource(R.drawable.ic_baseline_add_shopping_cart_24_green)
        binding.actionRegisterImage.contentDescription = context.getString(R.string.register_for_courses_add_cart)

        when {
            (userProgrammes.isNullOrEmpty() && details.isPinRequired == true) -> {
                binding.actionRegisterImage.setOnClickListener {
                    showSnackbar(binding.root,
                            context.getString(R.string.register_for_courses_register_no_active_programme), Snackbar.LENGTH_LONG)
                }
            }

            // A single programme is passed straight on without reading the stored selection,
            // whether or not a PIN is required.
            userProgrammes?.size == 1 -> {
                binding.actionRegisterImage.setOnClickListener {
                    onSignOnClickHandler(BundleUtils.toBundle(
                        "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details,
                        "COURSES_ITEM_VIEW_SELECTED_PROGRAMME" to userProgrammes?.firstOrNull()))
                }
            }

            else -> {
                binding.actionRegisterImage.setOnClickListener {
                    // Read on each tap, so a selection stored after binding is still picked up.
                    val s = ApiVersionStore.get(ApiVersionStore.PreferenceKey.SELECTED_PROGRAMME_ID) as String?

                    when (details.isPinRequired == true) {
                        // A stored id that matches no programme makes firstOrNull return null, so
                        // the sign-on Bundle then carries no programme.
                        true -> when (s) {
                            // "0" is handled the same as no stored selection, so the user is asked
                            // to choose among the programmes.
                            null, "0" -> selectProgrammeHandler(BundleUtils.toBundle(
                                    "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details,
                                    "COURSES_ITEM_VIEW_USER_PROGRAMMES" to userProgrammes))
                            else -> onSignOnClickHandler(BundleUtils.toBundle(
                                    "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details,
                                    "COURSES_ITEM_VIEW_SELECTED_PROGRAMME" to userProgrammes?.firstOrNull { it.id == s }))
                        }
                        else -> onSignOnClickHandler(BundleUtils.toBundle(
                                "COURSES_ITEM_VIEW_COURSE_REGISTRATION" to details,
                                "COURSES_ITEM_VIEW_SELECTED_PROGRAMME" to null))
                    }
                }
            }
        }
    }
}
