/*
 * Supplies the tests list screen with its model, built by wrapping the result of the student tests
 * list request. Caching is switched on for this model.
 */
package pl.edu.velvaro.mobilny.tests

import android.os.Bundle
import course.tests.TestsListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getStudentTestsList

class TestsListViewModel(
    arguments: Bundle
) : UsosViewModel<TestsListModel>(arguments) {
    override val isCacheEnabled = true

    override suspend fun downloadModel(): TestsListModel {
        return TestsListModel(getStudentTestsList())
    }
}
