/*
 * Predicate that keeps course items whose termId equals the active term ID; a null active ID
 * matches only null termIds.
 */
package app.surveys

import courses.CourseItem

class TermFilterLambda(
    private val activeTermId: String?
) : (CourseItem) -> Boolean {
    override fun invoke(it: CourseItem): Boolean {
        return it.termId == activeTermId
    }
}
