/*
 * Loads the grades of one exam report session, named by the EXAMREP_ID and SESSION_NO arguments,
 * asking the server on every load.
 */
package pl.edu.velvaro.mobilny.protocols

import android.os.Bundle
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getSessionGrades

class EditGradesViewModel(arguments: Bundle) : UsosViewModel<SessionGradesModel>(arguments) {
    override val isCacheEnabled = false

    /**
     * Both arguments are required: a missing one throws while the view model is being built.
     */
    private val examId = requireNotNull(arguments.getString("EXAMREP_ID"))
    private val sessionNumber = requireNotNull(arguments.getString("SESSION_NO"))

    override suspend fun downloadModel() = SessionGradesModel(getSessionGrades(examId, sessionNumber))
}
