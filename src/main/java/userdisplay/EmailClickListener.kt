/*
 * Click handler that opens the user's email URL through IntentHelper with the fragment's context.
 */
package userdisplay

import android.view.View
import app.util2.IntentHelper
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.userdisplay.UserDisplayFragment

class EmailClickListener(
        val fragment: UserDisplayFragment,
        val user: User
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Requires emailUrl to be set; a null value throws on click.
        IntentHelper.openUrl(user.emailUrl!!, fragment.requireContext())
    }
}
