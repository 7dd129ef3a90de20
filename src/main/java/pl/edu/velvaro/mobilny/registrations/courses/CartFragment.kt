/*
 * Lists the cart built by CartViewModel as term sections of course rows, and turns row actions
 * into three things: opening the course page, removing the registration, or showing its links in a
 * dialog. Each row's bundle carries the whole CourseRegistrationDetails, and openCourse reads it
 * back from that bundle, so the key written in createItems and the key read there must agree.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.registration.switchmap.CartItemLabelFunction
import app.registration.switchmap.CartModel
import app.registration.switchmap.CartUnregisterCoroutine
import app.registrations.adapters.CoursesCartAdapter
import app.util2.FragmentNavigator
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.ListItem
import kotlinx.coroutines.launch
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails

/**
 * The course cart: the courses the user is registered for, by term (the latest first), each with
 * its status, limits and choice number. A course can be removed from the cart while its round
 * allows it; the pin icon shows the programme (and stage) a registration is linked to.
 */
class CartFragment : UsosListFragment<CartViewModel, CartModel>(CartViewModel::class) {
    override val titleResId = R.string.registrations_cart_title
    override val navigationItemId = R.id.nav_registrations
    override val emptyMessageResId = R.string.register_for_courses_cart_empty
    override val searchHintResId = R.string.register_for_courses_search_hint
    override val isRefreshOnResume = true

    /**
     * Follows the order of model.terms. A section only appears as the header of its rows, so a
     * term with no matching course adds nothing: terms A and B with three courses in B give three
     * rows under B's header.
     */
    override fun createItems(model: CartModel): List<ListItem> {
        val courses = model.cartCourses.orEmpty()
        return model.terms.orEmpty().flatMap { term ->
            val section = GenericListItemSection(term.name.localized())
            // Courses are matched to a section by term id.
            courses.filter { it.term?.id == term.id }.map { course ->
                GenericListItemContent(
                    title = course.course?.name.localized(),
                    description = course.course?.id.orEmpty(),
                    arguments = bundleOf("COURSES_CART_FRAGMENT_REGISTRATION" to course),
                    header = section
                )
            }
        }
    }

    /**
     * A row click opens the course. Sign-off and pin clicks get the row's arguments, which may be
     * null; a sign-off with null arguments does nothing, and otherwise the unregister coroutine
     * runs in lifecycleScope, so it is cancelled when the fragment is destroyed.
     */
    override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> =
        CoursesCartAdapter(
            elements,
            onItemClick = { arguments -> openCourse(arguments) },
            onSignOffClick = { arguments ->
                arguments?.let { lifecycleScope.launch { CartUnregisterCoroutine(this@CartFragment, it).unregister() } }
            },
            onPinClick = { arguments -> showLinks(arguments) }
        )

    private fun openCourse(arguments: Bundle?) {
        val details = arguments?.getSerializable("COURSES_CART_FRAGMENT_REGISTRATION") as? CourseRegistrationDetails
        // Without a course id nothing opens.
        val courseId = details?.course?.id ?: return
        // The term id comes from the term object, else from termId; with neither, nothing opens.
        val termId = details.term?.id ?: details.termId ?: return
        FragmentNavigator.addFragment(
            CourseFragment().apply { this.arguments = bundleOf("COURSE_ID" to courseId, "TERM_ID" to termId) },
            parentFragmentManager
        )
    }

    private fun showLinks(arguments: Bundle?) {
        val details = arguments?.getSerializable("CART_ITEM_COURSE_REGISTRATION") as? CourseRegistrationDetails
        val links = details?.links.orEmpty()
        // The dialog opens only when there is at least one link, and CartItemLabelFunction turns
        // each link into one line.
        if (links.isNotEmpty()) {
            FragmentNavigator.showMessageDialog(requireContext(), links.joinToString("\n", transform = CartItemLabelFunction(this)))
        }
    }
}
