/*
 * Extends the generic list adapter with a course signup row. View type 2 builds a
 * CourseRegistrationItemView wired to the sign-on, sign-off and programme handlers. Binding then
 * fills that view from the item's bundle. Every other view type and holder goes to the base
 * adapter. The three handlers are attached once, at creation. The row click is attached again on
 * every bind.
 */
package app.registrations.adapters

import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.registration.switchmap.CourseRegistrationItemView
import app.transition.ItemTransition
import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.ListItem
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

open class CourseSignupAdapter(
    values: List<ListItem>,
    onItemClick: (Bundle) -> Unit,
    val signOnClickHandler: (input: Bundle?) -> Unit,
    val signOffClickHandler: (input: Bundle?) -> Unit,
    val programmeSelectHandler: (input: Bundle?) -> Unit
) : GenericListAdapter(values, onItemClick) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = if (holder is SignupViewHolder) {
        val item = items[position] as GenericListItemContent
        // This is a hard cast, so a missing or mistyped course entry throws. The programmes use a
        // safe cast, so a missing or mistyped list becomes null.
        val signupCourse = item.arguments.getSerializable("COURSES_FRAGMENT_REGISTRATION_ROUND_COURSE") as CourseRegistrationDetails
        val programmes = item.arguments.getSerializable("COURSES_FRAGMENT_PROGRAMMES") as? List<pl.edu.velvaro.mobilny.entities.progs.StudentProgramme>

        holder.item.bind(signupCourse, programmes)
        // The listener is reset on each bind so that a recycled row reports its current item's
        // bundle rather than a previous one.
        holder.item.setOnClickListener {
            onItemClick(item.arguments)
        }
    } else {
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        2 -> {
            // This is a plain cast, so it throws if the parent's context is not a
            // FragmentActivity.
            val itemView = CourseRegistrationItemView(parent.context as FragmentActivity).apply {
                onSignOnClickHandler = signOnClickHandler
                onSignOffClickHandler = signOffClickHandler
                // The handlers are set here only, so every row created by this adapter shares the
                // same three callbacks.
                selectProgrammeHandler = programmeSelectHandler
            }
            val transition = TransitionSet()
                .addTransition(ItemTransition())
                .setDuration(500)
                .setInterpolator(FastOutLinearInInterpolator())
            // Registers a 500 ms fast-out-linear-in transition rooted at the new row, before the
            // holder is returned.
            TransitionManager.beginDelayedTransition(itemView, transition)
            SignupViewHolder(itemView)
        }
        else -> super.onCreateViewHolder(parent, viewType)
    }

    class SignupViewHolder(val item: CourseRegistrationItemView) : RecyclerView.ViewHolder(item)
}
