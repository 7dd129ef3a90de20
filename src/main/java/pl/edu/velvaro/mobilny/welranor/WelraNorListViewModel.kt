/*
 * Downloads the signed-in examiner's tests and wraps them in TestsListCache for the list fragment;
 * isCacheEnabled turns on the base view model's caching.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import app.garlezo.TestsListCache
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getExaminerTestsList

/**
 * The course tests the signed-in lecturer conducts.
 */
class WelraNorListViewModel(arguments: Bundle) : UsosViewModel<TestsListCache>(arguments) {
    override val isCacheEnabled = true

    override suspend fun downloadModel(): TestsListCache = TestsListCache(getExaminerTestsList())
}
