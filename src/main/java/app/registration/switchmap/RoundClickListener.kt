/*
 * A click listener that passes the round given at construction to the callback, whichever view was
 * clicked.
 */
package app.registration.switchmap

import android.view.View
import pl.edu.velvaro.mobilny.entities.registrations.RegistrationRound

class RoundClickListener(
        val round: RegistrationRound,
        itemView: RegistrationItemView,
        val callback: (RegistrationRound) -> Unit
) : View.OnClickListener
{
    override fun onClick(v: View?)
    {
        callback(round)
    }
}
