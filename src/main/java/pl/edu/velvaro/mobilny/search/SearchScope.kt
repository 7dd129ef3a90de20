/*
 * Names the categories a search can be limited to, plus ALL.
 */
package pl.edu.velvaro.mobilny.search

enum class SearchScope {
    ALL,
    STUDENTS,
    EMPLOYEES,
    COURSES,
    UNITS
}
