/*
 * A callable action that opens the message compose fragment for one user. It passes name and id as
 * a UserLorneLiaModel under UMAIL_USER, then calls navigateTo with the given FragmentManager.
 */
package app.util2

import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import app.lornelia.model.UserLorneLiaModel
import pl.edu.velvaro.mobilny.umail.LorneLiaSendMessageFragment

class OpenMailComposeAction(private val userId: String, private val name: String, private val host: FragmentManager) : () -> Unit {
	override fun invoke() {
		val umailFragment = LorneLiaSendMessageFragment()
		umailFragment.arguments = bundleOf(
			"UMAIL_USER" to UserLorneLiaModel(name, userId)
		)
		umailFragment.navigateTo(host)
	}
}
