/*
 * Click listener for rows whose registration is marked invalid; each tap opens a message dialog
 * from the row's context with a fixed text.
 */
package app.registration.switchmap

import android.view.View
import pl.edu.uj.mobilny.R
import app.registration.switchmap.showMessageDialog


class InvalidStateClickListener(private val courseView: CourseRegistrationItemView) : View.OnClickListener {
    override fun onClick(v: View) {
        courseView.context.showMessageDialog(
            courseView.context.getString(
                R.string.register_for_courses_invalid_state_message)
        )
    }
}
