/*
 * Shows a dialog listing the changelog entries the user has not seen yet, and records them as seen
 * when the dialog is dismissed. onCreateDialog collects the unseen entries, keeps their keys in
 * shownChangelogKeys and renders them. onDismiss then writes each of those keys as true into the
 * "changelog" preferences. getUnseenChangelogs skips any key already present there, so these
 * entries are left out next time. onCreateDialog must run before onDismiss, because the key list
 * is lateinit.
 */
package pl.edu.velvaro.mobilny.changelog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import changelog.ChangelogEntryFormatter
import changelog.ChangelogRegistry
import pl.edu.uj.mobilny.databinding.ChangelogFragmentBinding
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class ChangelogFragment : DialogFragment() {

    private lateinit var shownChangelogKeys: List<String>

    override fun onDismiss(dialog: DialogInterface) {
        // Mark the displayed entries as seen so they are not shown again
        context?.getSharedPreferences("changelog", Context.MODE_PRIVATE)?.edit()?.apply {
            shownChangelogKeys.forEach {
                putBoolean(it, true)
            }
            apply()
        }
        // Back or a tap outside dismisses the dialog without dismiss(); this removes the fragment.
        super.onDismiss(dialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity ?: throw IllegalStateException("no activity")
        val layoutInflater = activity.layoutInflater

        val binding = ChangelogFragmentBinding.inflate(layoutInflater, null, false)

        binding.welcomeText.text = activity.getString(
            R.string.changelog_welcome, activity.getString(R.string.app_name), "1.11.2"
        )

        val unseenChangelogs = getUnseenChangelogs(activity)
        shownChangelogKeys = unseenChangelogs.keys.toList()

        // The formatted entries are joined with no separator, so any spacing between them comes
        // from formatEntry.
        binding.changelog.text = unseenChangelogs.values.joinToString("") { ChangelogEntryFormatter.formatEntry(it) }

        binding.buttonOk.setOnClickListener { dismiss() }

        return with(AlertDialog.Builder(activity)) {
            setView(binding.root)
            create()
        }
    }

    companion object {
        @JvmStatic
        fun getUnseenChangelogs(context: Context) = context.getSharedPreferences("changelog", Context.MODE_PRIVATE).let {
            // An entry passes when its key is absent from the preferences, where any stored value
            // counts as seen. It must also have no feature, or a feature that FeaturesChecker
            // reports as enabled.
            ChangelogRegistry.entries
                .filter { (key) ->
                    !it.contains(key)
                }
                .filter { (_, changelog) ->
                    changelog.feature == null || FeaturesChecker.isEnabled(changelog.feature)
                }
        }
    }
}
