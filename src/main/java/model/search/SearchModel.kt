/*
 * Holds one set of search results across four scopes (students, employees, courses, units), with a
 * next-page flag per scope and an update timestamp. setHasNextPage routes a flag to its scope.
 * Equality and hashing look only at the first 20 entries of each list.
 */
package model.search

import course.CourseModel
import localization.UserModel
import models.TimestampedModel
import model.unit.UnitModel
import pl.edu.velvaro.mobilny.search.SearchScope
import time.Clock

data class SearchModel(
  var students: List<UserModel> = listOf(),
  var employees: List<UserModel> = listOf(),
  var courses: List<CourseModel> = listOf(),
  var units: List<UnitModel> = listOf(),
  var hasNextPageStudents: Boolean = false,
  var hasNextPageEmployees: Boolean = false,
  var hasNextPageCourses: Boolean = false,
  var hasNextPageUnits: Boolean = false,
  override var lastUpdateTimestampMs: Long = Clock.now()
) : TimestampedModel {
  /**
   * Maps a scope to its own flag; any scope other than the four named ones falls to the else
   * branch and changes nothing.
   */
  fun setHasNextPage(filter: SearchScope, hasNextPage: Boolean) {
    when (filter) {
      SearchScope.STUDENTS -> hasNextPageStudents = hasNextPage
      SearchScope.EMPLOYEES -> hasNextPageEmployees = hasNextPage
      SearchScope.COURSES -> hasNextPageCourses = hasNextPage
      SearchScope.UNITS -> hasNextPageUnits = hasNextPage
      else -> {}
    }
  }

  companion object;

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is SearchModel) {
      return false
    }
    // Pairs each list with its counterpart in the same order and compares only the first 20 items
    // of each, so the flags and the timestamp are ignored; e.g. two models whose student lists
    // differ only at index 20 are equal.
    return listOf(students, employees, courses, units).zip(
      listOf(
        other.students,
        other.employees,
        other.courses,
        other.units
      )
    ).all { it.first.take(20) == it.second.take(20) }
  }

  /**
   * Hashes the same 20-item prefixes that equals compares, each with its own multiplier, so models
   * that are equal get equal hashes.
   */
  override fun hashCode(): Int {
    return students.take(20).hashCode() * 13 +
      employees.take(20).hashCode() * 17 +
      courses.take(20).hashCode() * 31 +
      units.take(20).hashCode() * 71
  }
}
