/*
 * Loads what the protocols list needs: the grader's exam reports, the classtype index and the
 * course units those reports refer to. The reports and classtypes are requested concurrently. The
 * course-unit request has to wait for the reports, because it needs their unit ids. All three
 * results are combined into one ProtocolsModel.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import models.ProtocolsModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.async
import pl.edu.velvaro.mobilny.usosapi.getClasstypesIndex
import pl.edu.velvaro.mobilny.usosapi.getCourseUnit
import pl.edu.velvaro.mobilny.usosapi.getGraderExams

class ProtocolsListViewModel(arguments: Bundle) : UsosViewModel<ProtocolsModel>(
        arguments
) {
    override suspend fun downloadModel(): ProtocolsModel {
        val examReportsRequest = async {
            getGraderExams(
                    listOf(
                            "id",
                            "description",
                            "sessions",
                            "is_general_report",
                            "course_edition[course|term[id|name|order_key]]",
                            "course_unit[id]"
                    )
            )
        }

        val classtypesRequest = async { getClasstypesIndex() }

        // This waits for the reports and then asks for each referenced unit id only once; reports
        // without a unit add no id.
        val courseUnitsRequest = async { getCourseUnit(examReportsRequest.await().mapNotNull { it.courseUnit?.id }.distinct()) }

        return ProtocolsModel(examReportsRequest.await(),
                classtypesRequest.await(),
                courseUnitsRequest.await()
        )
    }

    override val isCacheEnabled = true
}
