/*
 * Shows the user's course registrations one faculty at a time, with a faculty selector and a
 * toggle that hides closed rounds. createMainView must run first, because bindData uses the
 * binding it sets. Each bindData call rebuilds the whole screen from a RegistrationsModel: the
 * selector, the toggle, a notice shown when any round is not in COURSES mode, and a new adapter.
 * Each list item carries a bundle with the registration, its rounds (filtered when closed rounds
 * are hidden), the hide flag and the faculty name.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import app.registrations.adapters.RegistrationRoundsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import pl.edu.uj.mobilny.databinding.RegistrationsFragmentBinding
import genericlist.GenericListItemContent
import genericlist.GenericListNoItems
import localization.localized as localize
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationMode
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRoundStatus
import app.registration.switchmap.CourseCheckedListener
import app.registration.switchmap.RegistrationsModel
import app.registration.switchmap.RoundClickedReference
import app.registration.switchmap.RoundsModel
import app.registration.switchmap.SwitchFacultyIdFunction

class RegistrationsFragment : UsosFragment<RegistrationsViewModel, RegistrationsModel>(RegistrationsViewModel::class) {
    private lateinit var binding: RegistrationsFragmentBinding

    override val navigationItemId = R.id.nav_registrations
    override val titleResId = R.string.registrations_title

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToParent set to true, so the view is already added to container; its
        // root is still returned as the main view.
        RegistrationsFragmentBinding.inflate(inflater, container, true)
            .also { binding = it }

        binding.recyclerView.layoutManager = LinearLayoutManager(context)

        return binding.root
    }

    /**
     * Lazy because context is read only on first use; it becomes the single list item when the
     * current faculty has no registrations.
     */
    private val emptyMessage by lazy {
        GenericListNoItems(context.getString(R.string.register_for_courses_empty_registrations_list))
    }

    override fun bindData(model: RegistrationsModel) {
        // currentFacultyId is a position in the faculties list, not a faculty id string, so the
        // names and the selection share the list's order.
        binding.selectorView.setItems(model.faculties.map { it.name }, model.currentFacultyId)
        binding.selectorView.onItemSelectedListener = (
            SwitchFacultyIdFunction(
                viewModel
            )
        )

        binding.noClosedToggle.isChecked = model.hideClosedRounds
        binding.noClosedToggle.setOnCheckedChangeListener(
            CourseCheckedListener(
                this
            )
        )

        // Takes the rounds of every course in the model, across all faculties, so the notice below
        // can appear even when the faculty on screen has no such round.
        val rounds = model.rounds.values.flatMap { it.rounds.orEmpty() }
            .filter { round -> !model.hideClosedRounds || round.status != RegistrationRoundStatus.CLOSED }

        // One round with a mode other than COURSES is enough to show both the description and the
        // icon.
        val hasMixedRegistrationModes =
            rounds.any { it.registrationMode != RegistrationMode.COURSES }

        binding.onlyUsoswebDescription.visibility =
            if (hasMixedRegistrationModes) View.VISIBLE else View.GONE

        binding.onlyUsoswebIcon.visibility =
            if (hasMixedRegistrationModes) View.VISIBLE else View.GONE

        // Null when the index is past the list end, e.g. currentFacultyId 0 with no faculties; the
        // lookup below then finds nothing and the empty message is shown.
        val unit = model.faculties.getOrNull(model.currentFacultyId)

        // A missing map entry and an empty list both fall back to the single emptyMessage item.
        // The !! on code and description throws if a registration lacks either one.
        val registrationsAdapterList = model.registrations[unit]
            ?.map { registration ->
                GenericListItemContent(
                    title = registration.registrationCode!!,
                    description = registration.description!!.localize(),
                    arguments = bundleOf(
                        "REGISTRATION_REGISTRATIONS_FRAGMENT" to registration,
                        "ROUNDS_REGISTRATIONS_FRAGMENT" to
                            model.rounds[registration.registrationCode]?.let { roundsForCourse ->
                                if (model.hideClosedRounds) {
                                    // Builds a filtered copy that keeps the timestamp, so the
                                    // model itself still holds closed rounds for when
                                    // hideClosedRounds is false.
                                    RoundsModel(
                                        roundsForCourse.rounds?.filter { round ->
                                            round.status != RegistrationRoundStatus.CLOSED
                                        },
                                        roundsForCourse.lastUpdateTimestampMs
                                    )
                                } else {
                                    roundsForCourse
                                }
                            },
                        "ONLY_ACTIVE" to model.hideClosedRounds,
                        "FACULTY_NAME_REGISTRATIONS_FRAGMENT" to unit?.name.localize()

                    )
                )
            }?.takeIf { it.isNotEmpty() }
            ?: listOf(emptyMessage)

        // A new adapter is created on every bind instead of updating the old one.
        binding.recyclerView.adapter = RegistrationRoundsAdapter(
            registrationsAdapterList,
            RoundClickedReference(
                this
            )
        )
    }
}
