/*
 * Returns the chapter list taken straight from the "CHAPTERS_LIST" argument instead of fetching
 * it, with caching off. The cast throws if the argument is missing.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import models.ChapterListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel

class GuideViewModel(arguments: Bundle) : UsosViewModel<ChapterListModel>(arguments) {

    override val isCacheEnabled: Boolean = false

    override suspend fun downloadModel(): ChapterListModel {
        val key: ChapterListModel = arguments.getSerializable("CHAPTERS_LIST") as ChapterListModel
        return key
    }
}
