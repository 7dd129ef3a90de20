/*
 * Returns the page passed under the "TAG_PAGE" argument as its model, with caching off. A missing
 * argument makes the cast throw.
 */
package pl.edu.velvaro.mobilny.information

import android.os.Bundle
import models.PageModel
import pl.edu.velvaro.mobilny.base.UsosViewModel

class PageViewModel(arguments: Bundle) : UsosViewModel<PageModel>(arguments) {

    override val isCacheEnabled: Boolean = false

    override suspend fun downloadModel(): PageModel {
        val key: PageModel = arguments.getSerializable("TAG_PAGE") as PageModel
        return key
    }
}
