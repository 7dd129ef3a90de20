/*
 * A FrameLayout list row that inflates the registration item layout as its only child and builds
 * the generated binding by hand from descendant lookups. Click listeners are forwarded to the main
 * container instead of this view. Callers reach the child views through binding once construction
 * is done.
 */
package app.registration.switchmap

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import pl.edu.uj.mobilny.databinding.RegistrationsCoursesRegistrationsListItemBinding

import pl.edu.uj.mobilny.R
import app.util.findDescendantView

class RegistrationItemView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        FrameLayout(context, attrs, defStyle)
{
    /**
     * Assigned once in init and kept as a non-null val, so every required child must be found
     * before construction finishes.
     */
    val binding: RegistrationsCoursesRegistrationsListItemBinding

    init
    {
        // Passing this as parent with attachToRoot false applies the XML root's layout params, and
        // addView then attaches the inflated root as the only child.
        val view = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
                .inflate(
                        R.layout.registrations_courses_registrations_list_item,
                        this,
                        false
                )
        addView(view)

        // Required children are looked up in layout order; the first missing one fails the binding
        fun missingView(id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val barActive: View = findDescendantView(view, R.id.barActive) ?: missingView(R.id.barActive)
        // The cast runs before the null check, so a view of another type throws ClassCastException
        // instead of the missing-view error.
        val mainContainer = findDescendantView(view, R.id.mainContainer) as ConstraintLayout?
                ?: missingView(R.id.mainContainer)
        val noActiveRounds = findDescendantView(view, R.id.noActiveRounds) as TextView?
                ?: missingView(R.id.noActiveRounds)
        val noRounds = findDescendantView(view, R.id.noRounds) as TextView?
                ?: missingView(R.id.noRounds)
        val roundsContainer = findDescendantView(view, R.id.roundsContainer) as LinearLayout?
                ?: missingView(R.id.roundsContainer)
        val textViewRegistrationCode = findDescendantView(view, R.id.textViewRegistrationCode) as TextView?
                ?: missingView(R.id.textViewRegistrationCode)
        val textViewRegistrationComment = findDescendantView(view, R.id.textViewRegistrationComment) as TextView?
                ?: missingView(R.id.textViewRegistrationComment)
        val textViewRegistrationStatus = findDescendantView(view, R.id.textViewRegistrationStatus) as TextView?
                ?: missingView(R.id.textViewRegistrationStatus)
        val viewSeparator: View = findDescendantView(view, R.id.viewSeparator) ?: missingView(R.id.viewSeparator)
        val viewSeparator2: View = findDescendantView(view, R.id.viewSeparator2) ?: missingView(R.id.viewSeparator2)

        // This cast requires the root of the inflated layout to be a FrameLayout.
        binding = RegistrationsCoursesRegistrationsListItemBinding(
                view as FrameLayout,
                barActive,
                mainContainer,
                noActiveRounds,
                noRounds,
                roundsContainer,
                textViewRegistrationCode,
                textViewRegistrationComment,
                textViewRegistrationStatus,
                viewSeparator,
                viewSeparator2
        )
        // A list row: the list's full width.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }


    /**
     * Clicks register on mainContainer only, so taps on this FrameLayout outside that container do
     * not reach the listener.
     */
    override fun setOnClickListener(clickListener: OnClickListener?)
    {
        binding.mainContainer.setOnClickListener(clickListener)
    }
}
