package app.registration.switchmap

import android.content.Context
import app.util2.FragmentNavigator
import app.util2.GenderedStringRes
import localization.UserModel
import strings.StringUtils

/**
 * A user registration status's text for user (the texts of UserRegistrationStatus.getValue).
 */
fun StringUtils.userStatusText(context: Context, user: UserModel, texts: GenderedStringRes): String =
    genderedString(context, user, texts)

/**
 * The id of the text for user, to show as a message.
 */
fun GenderedStringRes.message(user: UserModel): Int = get(user)

/**
 * Shows text in a dialog with an OK button.
 */
fun Context.showMessageDialog(text: CharSequence) = FragmentNavigator.showMessageDialog(this, text)
