/*
 * Works out which exam session of a report to edit, then opens the grade-editing screen for that
 * report and session. A report with exactly one session uses it directly. Any other report asks
 * the user to choose through FragmentNavigator.pickSession, and its result becomes the session
 * number.
 */
package app.dashboard

import app.util2.FragmentNavigator
import app.utils.BundleUtils
import pl.edu.velvaro.mobilny.protocols.EditGradesFragment
import strings.StringUtils

class EditExamSessionCoroutine(private val action: PickSessionAction) {
    suspend fun run() {
        // Only a list of exactly one session skips the picker; a null or empty list goes to the
        // picker with empty arrays.
        val sessionNo: String? = if (action.report.sessionsList?.size == 1) {
            action.report.sessionsList?.first()?.number?.toString()
        } else {
            val fragment = action.fragment
            // Labels and values are parallel arrays in session order. Each label is the localized
            // description or, when that is blank, a numbered fallback string. Each value is the
            // session number as text.
            FragmentNavigator.pickSession(
                fragment.parentFragmentManager,
                fragment.requireContext().getString(pl.edu.uj.mobilny.R.string.fragment_grades_pick_session),
                action.report.sessionsList?.map { session ->
                    StringUtils.localizedText(session.description).ifBlank { null }
                        ?: fragment.requireContext().getString(
                            pl.edu.uj.mobilny.R.string.fragment_grades_session_no,
                            session.number
                        )
                }.orEmpty().toTypedArray(),
                action.report.sessionsList?.map { session -> session.number.toString() }.orEmpty().toTypedArray(),
            )
        }
        // Nothing opens unless the report has an id and a session number came back; a null result
        // leaves the screen unchanged.
        if (action.report.id != null && sessionNo != null) {
            val editGradesFragment = EditGradesFragment()
            editGradesFragment.arguments = BundleUtils.bundleOf(
                "EXAMREP_ID" to action.report.id,
                "SESSION_NO" to sessionNo
            )
            FragmentNavigator.addFragment(editGradesFragment, action.fragment.parentFragmentManager)
        }
    }
}
