/*
 * Loads the next page of results for the search screen's current scope and appends it to the
 * model. For each of the four handled scopes, the page index is the count of results already held
 * divided by 20; that page is fetched, its items become models, and one updateModelData block
 * appends them and stores whether a further page exists. Any other scope does nothing.
 */
package search

import course.CourseModel
import localization.UserModel
import model.unit.UnitModel
import pl.edu.velvaro.mobilny.search.SearchScope
import pl.edu.velvaro.mobilny.search.SearchViewModel

suspend fun SearchViewModel.loadSearchPage() {
        when (scope) {
            SearchScope.STUDENTS -> {
                // Integer division, so 40 held students ask for page 2, and 45 also give 2;
                // modelData must already hold a value.
                val studentListScroll = modelData.value!!.students.size / 20
                val studentSearchPage = fetchStudentPage(studentListScroll)
                // Items without a user are dropped, and a null items list appends nothing.
                val students = studentSearchPage.items?.mapNotNull { it.user?.let { user -> UserModel.fromUser(user) } }.orEmpty()
                updateModelData {
                    this.students = this.students + students
                    setHasNextPage(scope, studentSearchPage.nextPage)
                }
            }
            SearchScope.EMPLOYEES -> {
                val employeeListScroll = modelData.value!!.employees.size / 20
                val employeeSearchPage = fetchEmployeePage(employeeListScroll)
                val employees = employeeSearchPage.items?.mapNotNull { it.user?.let { user -> UserModel.fromUser(user) } }.orEmpty()
                updateModelData {
                    this.employees = this.employees + employees
                    setHasNextPage(scope, employeeSearchPage.nextPage)
                }
            }
            SearchScope.COURSES -> {
                val courseListScroll = modelData.value!!.courses.size / 20
                val courseSearchPage = fetchCoursePage(courseListScroll)
                // Only the search item is used here; every other argument is null.
                val courses = courseSearchPage.items?.map { CourseModel.build(it, null, null, null, null, null, null) }.orEmpty()
                updateModelData {
                    this.courses = this.courses + courses
                    setHasNextPage(scope, courseSearchPage.nextPage)
                }
            }
            SearchScope.UNITS -> {
                val unitListScroll = modelData.value!!.units.size / 20
                val unitSearchPage = fetchUnitPage(unitListScroll)
                val units = unitSearchPage.items?.map { UnitModel.fromUnit(it, listOf()) }.orEmpty()
                updateModelData {
                    this.units = this.units + units
                    setHasNextPage(scope, unitSearchPage.nextPage)
                }
            }
            else -> {}
        }
    }
