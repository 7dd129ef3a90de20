/*
 * Inflates the home screen layout, then fills it on each model binding. The card row and its
 * separator appear only when the model marks the feature as available. Click and action handlers
 * are wired to the row and the two app buttons. An installed-package check decides whether the
 * download or the open button is shown.
 */
package pl.edu.velvaro.mobilny.mobywatel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import models.TimestampedModel
import state.MObywatelState
import pl.edu.uj.mobilny.databinding.FragmentMobywatelBinding
import mcard.actions.OpenAppFromHomeAction
import mcard.actions.OpenAppStoreFromHomeAction
import mcard.actions.OpenCardClickListener
import app.util2.isPackageInstalled
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment

class MObywatelFragment : UsosFragment<MObywatelViewModel, MObywatelState>(MObywatelViewModel::class) {
    /**
     * Assigned in createMainView and read in bindData, so bindData must only run after the view
     * has been created.
     */
    private lateinit var binding: FragmentMobywatelBinding

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMobywatelBinding.bind(
            inflater.inflate(R.layout.fragment_mobywatel, container, false)
        )
        return binding.root
    }

    override fun bindData(model: MObywatelState) {
        // The row and its separator switch together, so the separator never shows alone; GONE also
        // removes their layout space.
        listOf(binding.myMcard, binding.myMcardSeparator).forEach {
            it.visibility = when (model.available) {
                true -> View.VISIBLE
                false -> View.GONE
            }
        }

        // setOnClickListener replaces any earlier listener, so repeated binds do not stack
        // handlers.
        binding.myMcard.setOnClickListener(OpenCardClickListener(this))
        binding.downloadMobywatel.showActionButton(OpenAppStoreFromHomeAction(this))
        binding.openMobywatel.showActionButton(OpenAppFromHomeAction(this))

        // Checked on every bind rather than stored, so the buttons reflect the install state at
        // bind time.
        val isInstalled = requireContext().isPackageInstalled("pl.nask.mobywatel")
        // Exactly one button is visible: download when the package is missing, open when it is
        // present.
        binding.downloadMobywatel.visibility =
            if (!isInstalled) View.VISIBLE else View.GONE
        binding.openMobywatel.visibility = if (!isInstalled) View.GONE else View.VISIBLE
    }

    override val titleResId: Int = R.string.fragment_mobywatel_title
    override val navigationItemId: Int = R.id.nav_mobywatel
}
