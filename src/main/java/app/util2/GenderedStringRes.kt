package app.util2

import android.content.Context
import java.io.Serializable
import localization.UserModel

/**
 * A pair of string (or plural) ids, one for a male and one for a female user, chosen by the
 * user's sex.
 */
open class GenderedStringRes(val maleTextId: Int, val femaleTextId: Int) : Serializable {
    operator fun get(user: UserModel): Int = if (user.isMale) maleTextId else femaleTextId

    fun forUser(user: UserModel): Int = get(user)

    fun getPluralsRes(user: UserModel): Int = get(user)

    fun getString(context: Context, user: UserModel): String = context.getString(get(user))
}
