package app.listitems

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import localization.UserModel
import pl.edu.velvaro.mobilny.base.components.PersonView
import ui.lists.CategoryItemView
import ui.lists.CourseItemView
import ui.lists.EmployeeCardView
import ui.lists.UnitItemView

/*
 * The search rows under the names the search screen and its adapter use: the rows are the
 * list items of this package, shown by the views of ui.lists.
 */

typealias ListItemStudent = UserListItem
typealias ListItemLoading = PlaceholderListItem
typealias EmployeeListItem = ListItemEmployee
typealias CourseListItem = ListItemCourse
typealias UnitListItem = ListItemUnit

/**
 * An employee found: the first of their positions (faculty and position) is shown when they have
 * one; displayCurrent when they have several.
 */
fun EmployeeListItem(
    user: UserModel,
    faculty: String,
    facultyId: String,
    position: String,
    showPositionInfo: Boolean,
    displayCurrent: Boolean,
    showTitles: Boolean
): ListItemEmployee = ListItemEmployee(user, faculty, facultyId, position, showPositionInfo, displayCurrent, showTitles)

/**
 * A course found, opened in termId.
 */
fun CourseListItem(courseId: String, courseName: String, termId: String): ListItemCourse =
    ListItemCourse(courseId, courseName, termId)

/**
 * A unit found, with its address and logo.
 */
fun UnitListItem(id: String, name: String, address: String, logoUrl: String): ListItemUnit =
    ListItemUnit(id, name, address, logoUrl)

internal val UserListItem.person: UserModel get() = user

internal val ListItemEmployee.person: UserModel get() = user
internal val ListItemEmployee.detailsVisible: Boolean get() = hasEmployment
internal val ListItemEmployee.unitName: String get() = unit
internal val ListItemEmployee.functionName: String get() = position

internal val ListItemCourse.title: String get() = name
internal val ListItemCourse.subtitle: String get() = id

internal val ListItemUnit.title: String get() = name
internal val ListItemUnit.subtitle: String get() = postalAddress
internal val ListItemUnit.photoUrl: String get() = avatarUrl

internal fun PersonView.setPerson(user: UserModel) = bindUser(user)

internal val EmployeeCardView.unitView: TextView get() = primaryText
internal val EmployeeCardView.functionView: TextView get() = secondaryText

internal val CourseItemView.titleView: TextView get() = textViewCourseName
internal val CourseItemView.subtitleView: TextView get() = textViewCourseId

internal val UnitItemView.titleView: TextView get() = textViewUnitName
internal val UnitItemView.subtitleView: TextView get() = textViewUnitAddress
internal val UnitItemView.imageView: ImageView get() = circleImageViewUnit

internal val CategoryItemView.textView: TextView get() = textViewCategory
internal val CategoryItemView.button: Button get() = textViewMoreText
