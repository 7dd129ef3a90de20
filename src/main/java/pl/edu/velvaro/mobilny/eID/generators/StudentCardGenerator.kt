/*
 * Draws students' cards in blue with the student card title; the layout and drawing are
 * CardGenerator's.
 */
package pl.edu.velvaro.mobilny.eID.generators

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.users.User

/** A student's card. */
class StudentCardGenerator(view: View, resources: Resources, user: User, context: Context) :
    CardGenerator(view, resources, user, context) {
    override val cardColor: Int = Color.rgb(0, 94, 184)
    override val cardTitle: String = resources.getString(R.string.eid_card_student)
}
