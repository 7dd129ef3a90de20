/*
 * Ties the fragment to UsosMetaViewModel, turns off search and swipe refresh, and binds nothing
 * from the model.
 */
package pl.edu.velvaro.mobilny.base

import models.UsosMetaModel

abstract class UsosMetaFragment : UsosFragment<UsosMetaViewModel, UsosMetaModel>(
    UsosMetaViewModel::class
) {
  override val isSearchVisible = false
  override val isSwipeRefreshEnabled = false

  override fun bindData(model: UsosMetaModel) {
  }
}
