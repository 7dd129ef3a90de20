/*
 * Store for UserModel objects; it adds nothing to ModelBase beyond fixing the type.
 */
package localization

import model.ModelBase

class UserModelStore : ModelBase<UserModel>()
