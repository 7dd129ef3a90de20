/*
 * Each downloadModel call returns a newly constructed UsosMetaModel, and isCacheEnabled is false.
 */
package pl.edu.velvaro.mobilny.base

import models.UsosMetaModel
import android.os.Bundle

class UsosMetaViewModel(arguments: Bundle) : UsosViewModel<UsosMetaModel>(
        arguments
) {
  override val isCacheEnabled = false

  override suspend fun downloadModel() = UsosMetaModel()
}
