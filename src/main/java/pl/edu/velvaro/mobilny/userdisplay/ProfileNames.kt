package pl.edu.velvaro.mobilny.userdisplay

import androidx.lifecycle.LifecycleCoroutineScope
import garlezo.EmployeeListItemView
import garlezo.EmployeeListRowView
import android.widget.TextView
import kotlinx.coroutines.Job
import localization.UserModel
import localization.UserPhotosModel
import localization.UserTitlesModel
import pl.edu.velvaro.mobilny.entities.crstests.CourseTest
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.users.User
import userdisplay.CourseEdition
import userdisplay.EmploymentPositionModel
import userdisplay.PickDateAction

/*
 * What the profile reads under its own names.
 */

internal val UserModel.userId: String? get() = id
internal fun UserModel.initials(): String = initials
internal fun UserModel.fullName(): String? = fullName
internal fun UserModel.isMale(): Boolean = isMale
internal val UserModel.user: User get() = rawUser
internal val UserModel.protocols: List<ExamReport>? get() = studentExams
internal val UserModel.tests: List<CourseTest>? get() = examineeTests
internal val UserModel.conductedCourses: List<CourseEdition> get() = courseEditionsConducted

/** The profile's photo (200x200). */
internal val UserPhotosModel.url: String? get() = photo200x200

internal fun UserTitlesModel.text(): String? = fullTitles

internal val EmploymentPositionModel.unitId: String? get() = facultyId
internal val EmploymentPositionModel.unitName get() = facultyName
internal val EmploymentPositionModel.unitLogoUrl: String? get() = logoUrl

/** A row of the person's exam reports (protocols). */
internal val EmployeeListItemView.titleView: TextView get() = nameView
internal val EmployeeListItemView.descriptionView: TextView get() = typeView

/** A row of the person's tests. */
internal val EmployeeListRowView.titleView: TextView get() = nameView
internal val EmployeeListRowView.descriptionView: TextView get() = typeView

/**
 * Asks for another week once the screen is shown, and shows its timetable.
 */
internal fun LifecycleCoroutineScope.launchOnResume(picker: PickDateAction): Job = launchWhenResumed { picker.pickDate() }
