package ui.lists

import app.listitems.ListItemCourse
import app.listitems.ListItemUnit

/*
 * The search rows' views and click actions under the names the search adapter uses.
 */

typealias StudentItemView = UserCardView
typealias EmployeeItemView = EmployeeCardView
typealias MoreInfoItemView = CategoryItemView

/** A student's mail button: a new message to them. */
typealias StudentMailClickListener = PersonClickAction

/** A student's row: their profile. */
typealias StudentPersonClickListener = UserCardAction

/** An employee's mail button: a new message to them. */
typealias EmployeeMailClickListener = EmployeeCardAction

/** An employee's row: their profile. */
typealias EmployeePersonClickListener = UserDetailsAction

/** An employee's faculty: its page. */
typealias EmployeeUnitClickListener = UnitClickListener

/** A category header's "more": its tab. */
typealias MoreInfoClickListener = ActionClickListener

internal val ListItemUnit.unitId: String get() = id
internal val ListItemCourse.courseId: String get() = id
