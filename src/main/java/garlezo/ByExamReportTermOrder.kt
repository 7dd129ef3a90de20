/*
 * Orders ExamReports by term orderKey, descending because the arguments are swapped, so a null key
 * sorts last.
 */
package garlezo

import pl.edu.velvaro.mobilny.entities.examrep.ExamReport

class ByExamReportTermOrder<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        return compareValues(
            (second as ExamReport).courseEdition?.term?.orderKey,
            (first as ExamReport).courseEdition?.term?.orderKey
        )
    }
}
