/*
 * Supplies the default statistics loader for report item views, as a plain function of a report
 * and a callback taking grade distributions.
 */
package app.examreport

import pl.edu.velvaro.mobilny.entities.examrep.ExamReport
import pl.edu.velvaro.mobilny.entities.examrep.GradeDistribution

object DefaultStatisticsLoader : (ExamReport, (List<GradeDistribution>) -> Unit) -> Unit {
    override fun invoke(p1: ExamReport, p2: (List<GradeDistribution>) -> Unit) {

    }

}
