package garlezo

import localization.localized
import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

/**
 * requires the objects to be ExamReport
 */
class ByExamReportCourseNameFallback<T>(private val delegate: Comparator<T>) : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val delegateCompare = delegate.compare(first, second)
        // Ties left by the delegate fall back to ascending courseName, passed through localized
        // before comparing.
        return if (delegateCompare != 0) {
            delegateCompare
        } else {
            compareValues(
                (first as ExamReport).courseEdition?.courseName.localized(),
                (second as ExamReport).courseEdition?.courseName.localized()
            )
        }
    }
}
