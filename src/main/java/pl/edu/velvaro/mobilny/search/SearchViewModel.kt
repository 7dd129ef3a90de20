/*
 * Loads the first page of search results for one text query across four categories (current
 * students, current staff or teachers, courses and units) and merges them into a single
 * SearchModel. Each companion fetch function requests one page of PAGE_SIZE items for its
 * category, taking the query from the view model's filterText. downloadModel starts all four
 * fetches with async, awaits them, maps the raw entities into display models and records for each
 * category whether another page exists. isCacheEnabled returns false.
 */
package pl.edu.velvaro.mobilny.search

import android.os.Bundle
import course.CourseModel
import localization.UserModel
import model.search.SearchModel
import model.unit.UnitModel
import oa.ColorPalette
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.entities.courses.Course
import pl.edu.velvaro.mobilny.entities.courses.CoursesSearch
import pl.edu.velvaro.mobilny.entities.fac.Unit
import pl.edu.velvaro.mobilny.entities.fac.UnitsSearch
import pl.edu.velvaro.mobilny.entities.users.UserSearch
import pl.edu.velvaro.mobilny.entities.users.UsersSearch
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.searchCourses
import pl.edu.velvaro.mobilny.usosapi.searchUnits
import pl.edu.velvaro.mobilny.usosapi.searchUsers

class SearchViewModel(arguments: Bundle) : UsosViewModel<SearchModel>(arguments) {
	companion object {
		/**
		 * Shared page size: page n starts at offset n times 20, so page 2 asks for items 40 to 59.
		 */
		const val PAGE_SIZE = 20

		suspend fun fetchStudentPage(model: SearchViewModel, page: Int): UsersSearch {
			val fields = listOf(
				"id",
				"first_name",
				"last_name",
				"email",
				"has_email",
				"sex",
				"photo_urls[200x200]"
			)
			// Limits the search to the current_students group and asks for the photo URLs at
			// 200x200.
			return searchUsers(
				ColorPalette.token,
				model.filterText,
				"current_students",
				PAGE_SIZE,
				page * PAGE_SIZE,
				fields
			)
		}

		suspend fun fetchEmployeePage(model: SearchViewModel, page: Int): UsersSearch {
			val fields = listOf(
				"id",
				"first_name",
				"last_name",
				"email",
				"has_email",
				"titles",
				"employment_positions",
				"photo_urls[200x200]"
			)
			// The pipe-separated value covers current staff and current teachers in one request,
			// and the fields swap sex for titles and employment positions.
			return searchUsers(
				ColorPalette.token,
				model.filterText,
				"current_staff|current_teachers",
				PAGE_SIZE,
				page * PAGE_SIZE,
				fields
			)
		}

		suspend fun fetchCoursePage(model: SearchViewModel, page: Int): CoursesSearch {
			// Unlike the user search, limit and offset are passed here as strings.
			return searchCourses(
				ColorPalette.token,
				model.filterText,
				PAGE_SIZE.toString(),
				(page * PAGE_SIZE).toString()
			)
		}

		suspend fun fetchUnitPage(model: SearchViewModel, page: Int): UnitsSearch {
			return searchUnits(
				ColorPalette.token,
				model.filterText,
				PAGE_SIZE.toString(),
				(page * PAGE_SIZE).toString(),
				listOf("logo_urls[50x50]")
			)
		}
	}

	override val isCacheEnabled: Boolean
		get() = false

	var scope = SearchScope.ALL

	/**
	 * Falls back to an empty query when the FILTER_TEXT argument is missing.
	 */
	var filterText = arguments.getString("FILTER_TEXT") ?: ""

	override suspend fun downloadModel(): SearchModel {
		// All four searches run concurrently and are awaited in order
		val students = async(this) { fetchStudentPage(this@SearchViewModel, 0) }
		val employees = async(this) { fetchEmployeePage(this@SearchViewModel, 0) }
		val courses = async(this) { fetchCoursePage(this@SearchViewModel, 0) }
		val units = async(this) { fetchUnitPage(this@SearchViewModel, 0) }

		// The four requests were already started, so awaiting them in this order only sets when
		// each result is read.
		val studentsSearch = students.await()
		val employeesSearch = employees.await()
		val coursesSearch = courses.await()
		val unitsSearch = units.await()

		val model = SearchModel()
		// Each nextPage flag says whether that category has more results beyond this first page.
		model.hasNextPageStudents = studentsSearch.nextPage
		model.hasNextPageEmployees = employeesSearch.nextPage
		model.hasNextPageCourses = coursesSearch.nextPage
		model.hasNextPageUnits = unitsSearch.nextPage
		// Entries whose user is null are skipped, so this list can be shorter than the page; a
		// null items list becomes an empty list.
		model.students = studentsSearch.items?.mapNotNull { search: UserSearch ->
			search.user?.let { UserModel.fromUser(it) }
		} ?: emptyList()
		model.employees = employeesSearch.items?.mapNotNull { search: UserSearch ->
			search.user?.let { UserModel.fromUser(it) }
		} ?: emptyList()
		// Courses and units are mapped one to one with no null filtering; only a null items list
		// becomes empty.
		model.courses = coursesSearch.items?.map { course: Course ->
			CourseModel.build(course, null, null, null, null, null, null)
		} ?: emptyList()
		model.units = unitsSearch.items?.map { unit: Unit ->
			UnitModel.fromUnit(unit, emptyList())
		} ?: emptyList()
		return model
	}
}
