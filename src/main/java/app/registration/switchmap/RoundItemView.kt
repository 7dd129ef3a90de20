/*
 * Compound view that shows one registration round by inflating a list-item layout into itself.
 * setItemViewData fills in the round's name, status icon and text, time span, mode alert and round
 * type code from a RegistrationRound. Active rounds are also highlighted through
 * FragmentNavigator. Click listeners go to the inflated root rather than to this frame.
 */
package app.registration.switchmap

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import pl.edu.uj.mobilny.databinding.RegistrationsCoursesRoundsListItemBinding
import strings.StringUtils
import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationMode
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus

class RoundItemView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val binding: RegistrationsCoursesRoundsListItemBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false, so the root is added explicitly on the next step and then bound.
        val rootView = inflater.inflate(R.layout.registrations_courses_rounds_list_item, this, false)

        addView(rootView)

        binding = RegistrationsCoursesRoundsListItemBinding.bind(rootView)
    }

    @SuppressLint("SetTextI18n")
    fun setItemViewData(data: RegistrationRound) {
        val roundName = StringUtils.localize(data.name)

        binding.textViewRoundName.text = roundName
        // The content description matches the visible round name.
        contentDescription = roundName

        when (data.status) {
            RegistrationRoundStatus.ACTIVE -> binding.statusIcon.setImageResource(R.drawable.ic_arrow_right_alt_blue_24dp)
            RegistrationRoundStatus.CLOSED -> binding.statusIcon.setImageResource(R.drawable.ic_check_green_24dp)
            RegistrationRoundStatus.PREPARING -> binding.statusIcon.setImageResource(R.drawable.ic_baseline_more_24)
            // A null status leaves any previously set icon in place.
            null -> {}
        }

        binding.textViewRoundStatus.text = StringUtils.localize(data.status?.getValue())

        // Date and time cut down to minutes
        val startDate = data.startDate?.substring(IntRange(0, 15))
        // IntRange(0, 15) is inclusive and keeps the first 16 characters. A non-null string
        // shorter than that throws.
        val endDate = data.endDate?.substring(IntRange(0, 15))

        // A null start or end date appears here as the literal text null.
        binding.textViewTimePeriod.text = "$startDate - $endDate"

        // The alert is shown for every mode other than COURSES, including a null mode.
        if (data.registrationMode != RegistrationMode.COURSES) {
            binding.alertIcon.visibility = VISIBLE
        } else {
            binding.alertIcon.visibility = GONE
        }


        val registrationMode = data.registrationMode
        val roundTypeCode = if (registrationMode != null) {
            // codeName is resolved with RegistrationMode as the receiver scope, and its value is
            // used as a string resource id.
            context.getString(with(RegistrationMode) { registrationMode.codeName })

        } else {
            null
        }

        binding.textViewRoundTypeCode.text = roundTypeCode

        // Only ACTIVE rounds call highlightRound. Other statuses make no highlighting call here.
        if (data.status == RegistrationRoundStatus.ACTIVE) {
            FragmentNavigator.highlightRound(binding.root, context, true)
        }
    }

    /**
     * Listeners attach to the inflated root child instead of to this FrameLayout.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        binding.root.setOnClickListener(onClickListener)
    }
}
