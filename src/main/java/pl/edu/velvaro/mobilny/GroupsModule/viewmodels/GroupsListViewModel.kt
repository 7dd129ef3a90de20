/*
 * Downloads the user's groups in one request and wraps them in the list model, with the base
 * class's cache enabled.
 */
package pl.edu.velvaro.mobilny.GroupsModule.viewmodels

import android.os.Bundle
import groupmodels.GroupsListModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getUserGroups

class GroupsListViewModel(arguments: Bundle) : UsosViewModel<GroupsListModel>(arguments) {
    override val isCacheEnabled = true

    override suspend fun downloadModel(): GroupsListModel = GroupsListModel(getUserGroups())
}
