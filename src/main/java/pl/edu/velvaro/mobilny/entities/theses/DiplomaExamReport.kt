package pl.edu.velvaro.mobilny.entities.theses

import java.io.Serializable
import pl.edu.velvaro.mobilny.entities.LangDict

/**
 * A diploma exam report a lecturer may sign (services/theses/signable_reports,
 * services/theses/report); only the fields asked for are filled.
 */
data class DiplomaExamReport(
    val id: String? = null,
    val name: LangDict? = null,
    val theses: List<Thesis>? = null,
    val status: DiplomaExamReportStatus? = null
) : Serializable {

    /**
     * A thesis defended at the exam, with its title in both languages.
     */
    data class Thesis(
        val id: String? = null,
        val titles: LangDict? = null
    ) : Serializable
}
