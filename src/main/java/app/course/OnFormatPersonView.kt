package app.course

import android.view.View
import localization.UserModel
import pl.edu.velvaro.mobilny.base.components.PersonView

/**
 * Makes the row of a person (a coordinator or lecturer) for the course page; as a function of any
 * item it takes UserModels only.
 */
interface OnFormatPersonView : (Any?) -> View {
    operator fun invoke(user: UserModel): PersonView

    override fun invoke(p1: Any?): View = invoke(p1 as UserModel)
}
