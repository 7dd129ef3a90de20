package app.welranor.ui

import android.view.View
import app.util2.FragmentNavigator
import java.math.BigDecimal
import pl.edu.uj.mobilny.R

/**
 * Validates the typed points before passing the state to onPointsUpdated. The buttons are
 * disabled while it runs; on failure it shows a message and enables them again.
 */
class PointsValidationClickListener(private val taskNodeView: EditPointsView) : View.OnClickListener {

    override fun onClick(view: View) {
        taskNodeView.readState
        var ok = true

        // Buttons are disabled on each click and enabled again only if a check fails.
        taskNodeView.setButtonsEnabled(false)

        fun showMessage(messageRes: Int) {
            FragmentNavigator.showMessage(taskNodeView, messageRes)
            ok = false
        }

        // Validate updated points
        with(taskNodeView.currentState) {
            // points must be non-null here. An empty string skips every check and is saved as it
            // is.
            val points = points!!
            if (points.isNotEmpty()) {

                // Floating point?
                val floatingPointSeparatorIndex = points
                    // Find index of '.' or ','
                    .indexOfFirst { it in listOf('.', ',') }
                    .let { if (it == -1) null else it }
                val floating = floatingPointSeparatorIndex != null

                // Count trailing zeros, only when there is a separator
                val trailingZeros = run {
                    // Counts zeros from the end until the first non-zero character. Without a
                    // separator the count is 0, e.g. "1200" gives 0 and "12.500" gives 2.
                    var last = floating
                    var counter = 0
                    for (index in points.indices.reversed()) {
                        val char = points[index]
                        val current = last && char == '0'
                        if (current) counter++
                        last = current
                    }
                    counter
                }

                // Parse points
                val parsedPoints = points
                    .toBigDecimalOrNull()
                // Without details the precision is 0, and min and max are both 0. Checks run in
                // order and only the first failure is reported. readState has made a comma a dot,
                // so "1,5" parses as 1.5. For "12.500": 6 - 1 - 2 - 2 = 1 decimal digit
                // is compared against maxPrecision.
                val maxPrecision = taskNodeView.currentState.taskNode.taskNodeDetails?.pointsPrecision ?: 0

                // Find valid
                when {
                    (parsedPoints == null)
                    -> showMessage(R.string.fragment_employee_tests_invalid_points_float)

                    (floating && points.length - 1 - trailingZeros - floatingPointSeparatorIndex!! > maxPrecision)
                    -> showMessage(R.string.fragment_employee_tests_invalid_points_precision)

                    (parsedPoints < (taskNodeView.currentState.taskNode.taskNodeDetails?.pointsMin ?: BigDecimal(0)))
                    -> showMessage(R.string.fragment_employee_tests_invalid_points_min)

                    (parsedPoints > (taskNodeView.currentState.taskNode.taskNodeDetails?.pointsMax ?: BigDecimal(0)))
                    -> showMessage(R.string.fragment_employee_tests_invalid_points_max)
                }
            }
        }

        // Save points to state
        if (!ok) {
            taskNodeView.setButtonsEnabled(true)
        } else {
            // Only reached when every check passed or the input was empty.
            taskNodeView.onPointsUpdated(taskNodeView.currentState)
        }
    }
}
