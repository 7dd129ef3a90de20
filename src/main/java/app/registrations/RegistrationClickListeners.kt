package app.registrations

import android.view.View
import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment
import pl.edu.velvaro.mobilny.registrations.courses.CartFragment
import pl.edu.velvaro.mobilny.registrations.courses.RegistrationsFragment as CoursesRegistrationsFragment

/**
 * The registrations hub's entries. Course registrations and the course cart open their screens;
 * exam, colloquium and meeting registrations are made on the web only, which a toast says.
 */
class CoursesRegistrationClickListener(private val fragment: RegistrationsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        FragmentNavigator.addFragment(CoursesRegistrationsFragment(), fragment.parentFragmentManager)
    }
}

class CoursesCartClickListener(private val fragment: RegistrationsFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        FragmentNavigator.addFragment(CartFragment(), fragment.parentFragmentManager)
    }
}

/**
 * Tells that this kind of registration is made on the web.
 */
open class WebOnlyRegistrationClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        FragmentNavigator.showToast(v.context, v.context.getString(R.string.registrations_only_on_web))
    }
}

class ExamsRegistrationClickListener : WebOnlyRegistrationClickListener()
class ColloquiumsRegistrationClickListener : WebOnlyRegistrationClickListener()
class MeetingsRegistrationClickListener : WebOnlyRegistrationClickListener()
class ExamsCartClickListener : WebOnlyRegistrationClickListener()
class ColloquiumsCartClickListener : WebOnlyRegistrationClickListener()
class MeetingsCartClickListener : WebOnlyRegistrationClickListener()
