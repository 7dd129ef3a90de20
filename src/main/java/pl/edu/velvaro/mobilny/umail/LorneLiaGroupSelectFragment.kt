package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.utils.buildMailGroups
import genericlist.GenericListItemContent
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.FragmentGroupsListBinding
import umail.adapters.UmailGroupAdapter
import viewmodel.ViewModelResolver

/**
 * The group picker of the e-mail screen: every group the user may write to (own groups, then the
 * class groups by course); a tap chooses or drops a group, and the choice goes straight to the
 * compose screen's view model.
 */
class LorneLiaGroupSelectFragment : Fragment() {
    private lateinit var binding: FragmentGroupsListBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentGroupsListBinding.inflate(inflater, container, false)
        activity?.findViewById<Toolbar>(R.id.toolbar)?.setTitle(R.string.fragment_umail_select_groups)
        val viewModel = ViewModelResolver.resolve(this, LorneLiaViewModel::class)
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        viewModel.mailModel.observe(viewLifecycleOwner) { model ->
            if (model == null || binding.recyclerView.adapter != null) return@observe
            val items = buildMailGroups(model, requireContext())
            val selected = items.filterIsInstance<GenericListItemContent>()
                .filter { model.selectedGroupIds.contains(it.arguments.getString("UMAIL_ID")) }
                .toMutableList()
            binding.recyclerView.adapter = UmailGroupAdapter(
                requireContext(),
                showTermId = true,
                hasStableIds = false,
                selectable = true,
                items = items,
                selectedItems = selected,
                onItemClick = { viewModel.selectGroups(selected.mapNotNull { it.arguments.getString("UMAIL_ID") }) }
            )
        }
        return binding.root
    }

    companion object {
        /** The course part of a recipient group's id: ".Umail()Terms(2024Z)Courses(WMI-PRG)" gives "WMI-PRG". */
        val GROUP_ID_REGEX = Regex("Courses\\(([^)]*)\\)")
    }
}
