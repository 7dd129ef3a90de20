/*
 * A placeholder UserModel action; invoking it has no effect on the model.
 */
package app.attendance

import localization.UserModel

object NoOpItemAction : (UserModel) -> Unit {
    override fun invoke(userModel: UserModel) {
    }
}
