/*
 * Composes and sends a mail to one group passed in, to a single user passed in, or to groups
 * picked on a separate selection screen. createMainView builds the binding by hand, reads the
 * "UMAIL_USER" and "UMAIL_GROUP" arguments and sets what is visible by which recipient is present.
 * bindData then either turns a passed group into a selection id once, clears any group selection
 * for a user recipient, or lists the selected groups. The send menu action validates the form,
 * splits the selected ids into two groups of mail targets and launches sendMessageBlock, whose
 * response handleSendResponse turns into an error message or a return to the dashboard.
 */
package pl.edu.velvaro.mobilny.umail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import umail.adapters.UmailGroupAdapter
import models.TimestampedModel
import pl.edu.uj.mobilny.databinding.FragmentUmailSendPageBinding
import genericlist.GenericListItemContent
import groupmodels.GroupDetails
import app.utils.buildMailGroups
import app.lornelia.model.UserLorneLiaModel
import app.lornelia.model.LorneLiaModel
import app.util2.FragmentNavigator
import lifecycle.LifecycleScopes
import androidx.viewbinding.ViewBindings
import java.net.URLEncoder
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.entities.mailclient.UmailSendMessageResponse

class LorneLiaSendMessageFragment :
    UsosFragment<LorneLiaViewModel, LorneLiaModel>(LorneLiaViewModel::class) {
    override val titleResId: Int = R.string.fragment_umail_title
    override val navigationItemId: Int = R.id.nav_usos_mail

    /**
     * Inflates the send menu and hides its search item, so the send action handled in
     * onOptionsItemSelected stays available.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.umail_send_message, menu)
        menu.findItem(R.id.action_search).run {
            isVisible = false
        }
    }

    /**
     * Set from arguments in createMainView and set back to null by bindData once converted to a
     * selection id; a recreated view reads the arguments again and so sets it again.
     */
    var selectedGroup: GroupDetails? = null
        private set
    /**
     * When non-null it takes the place of group recipients: bindData clears any group selection
     * and sendMessageBlock passes it as the only entry of users.
     */
    var selectedUser: UserLorneLiaModel? = null
        private set
    /**
     * Assigned in createMainView; the drawer listener, bindData and the send handling all read it,
     * so none of them may run before the view exists.
     */
    lateinit var binding: FragmentUmailSendPageBinding

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_umail_send_page, container, false)

        // Looks up a child of the inflated layout and fails with the resource name when it is missing
        @Suppress("UNCHECKED_CAST")
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById(view, id) as T?
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val addressHeader = findRequired<Group>(R.id.address_header)
        val buttonAdd = findRequired<ImageButton>(R.id.buttonAdd)
        val etUmailSubject = findRequired<TextInputLayout>(R.id.etUmailSubject)
        val etUmailText = findRequired<TextInputLayout>(R.id.etUmailText)
        val progressBar = findRequired<ProgressBar>(R.id.progressBar)
        val recyclerView = findRequired<RecyclerView>(R.id.recyclerView)
        val sendingLayout = findRequired<RelativeLayout>(R.id.sendingLayout)
        val separator1 = findRequired<View>(R.id.separator1)
        val separator2 = findRequired<View>(R.id.separator2)
        val separator3 = findRequired<View>(R.id.separator3)
        val swSendConfirm = findRequired<CheckBox>(R.id.swSendConfirm)
        val textViewUmailTo = findRequired<TextView>(R.id.textViewUmailTo)
        val umailChbxLectuer = findRequired<CheckBox>(R.id.umail_chbx_lectuer)
        val umailChbxParticipant = findRequired<CheckBox>(R.id.umail_chbx_participant)
        val userTextView = findRequired<TextView>(R.id.userTextView)
        // The binding is built from views looked up one by one, passed in the order of its
        // constructor; the root cast fails with ClassCastException if the layout root is not a
        // RelativeLayout.
        binding =
            FragmentUmailSendPageBinding(
                view as RelativeLayout,
                addressHeader,
                buttonAdd,
                etUmailSubject,
                etUmailText,
                progressBar,
                recyclerView,
                sendingLayout,
                separator1,
                separator2,
                separator3,
                swSendConfirm,
                textViewUmailTo,
                umailChbxLectuer,
                umailChbxParticipant,
                userTextView
            )
        // Opens the group selection screen in place of this one.
        binding.buttonAdd.setOnClickListener {
            FragmentNavigator.showFragment(
                LorneLiaGroupSelectFragment(),
                parentFragmentManager
            )
        }
        // The list has no adapter until bindData builds one for the case with no passed group or
        // user.
        binding.recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = null
        }
        // "as?" yields null both for an absent key and for a value of another type.
        selectedUser =
            arguments?.getSerializable("UMAIL_USER") as? UserLorneLiaModel
        selectedGroup =
            arguments?.getSerializable("UMAIL_GROUP") as? GroupDetails
        // The listener added here is the same object removed in onDestroyView, so it is not left
        // attached to the activity's drawer.
        activity?.run {
            findViewById<DrawerLayout>(R.id.drawer_layout)?.run {
                addDrawerListener(drawerListener)
            }
        }
        // A passed group wins over a passed user, and a user over neither. For a user the address
        // header is hidden, which also skips the lecturer/participant checkbox check when sending.
        selectedGroup?.run {
            binding.buttonAdd.visibility = View.INVISIBLE
            binding.recyclerView.visibility = View.VISIBLE
        } ?: run {
            selectedUser?.run {
                binding.userTextView.text = name
                binding.userTextView.visibility = View.VISIBLE
                binding.buttonAdd.visibility = View.INVISIBLE
                binding.addressHeader.visibility = View.GONE
                binding.recyclerView.visibility = View.GONE
            } ?: run {
                binding.userTextView.visibility = View.INVISIBLE
                binding.buttonAdd.visibility = View.VISIBLE
                binding.recyclerView.visibility = View.VISIBLE
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.run {
            findViewById<DrawerLayout>(R.id.drawer_layout)?.run {
                removeDrawerListener(drawerListener)
            }
        }
    }

    /**
     * Clears focus from both text fields once the drawer closes.
     */
    private val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerStateChanged(newState: Int) {}
        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}
        override fun onDrawerOpened(drawerView: View) {}
        override fun onDrawerClosed(drawerView: View) {
            binding.etUmailSubject.clearFocus()
            binding.etUmailText.clearFocus()
        }

    }

    /**
     * Example: termId "T1", courseId "C 1", groupId "5" give
     * ".Umail()Terms(T1)Courses(C+1)Groups(5,…)" with subgroupIds inserted as its string form
     * without encoding; a null termId gives "Terms()".
     */
    override fun bindData(model: LorneLiaModel) {
        selectedGroup?.run {
            val encodedTermId = URLEncoder.encode(termId.orEmpty(), "UTF-8")
            val encodedCourseId = URLEncoder.encode(courseId, "UTF-8")
            val encodedGroupId = URLEncoder.encode(groupId, "UTF-8")
            val preselectedId = ".Umail()Terms($encodedTermId)Courses($encodedCourseId)Groups($encodedGroupId,$subgroupIds)"
            // Cleared before selectGroups, so a later bindData takes the other branches and lists
            // the selected groups instead of selecting again.
            selectedGroup = null
            viewModel.selectGroups(listOf(preselectedId))
        } ?: run {
            selectedUser?.run {
                // Calls selectGroups only when something is selected, so an already empty
                // selection is not set again.
                if (model.selectedGroupIds.isNotEmpty()) {
                    // Clean selection if recipient is the User not GROUP
                    viewModel.selectGroups(listOf())
                }
            } ?: run {
                // Shows only list items whose "UMAIL_ID" argument is among the selected ids; items
                // cannot be selected and clicks do nothing.
                binding.recyclerView.adapter = UmailGroupAdapter(
                    requireContext(),
                    showTermId = true,
                    hasStableIds = false,
                    selectable = false,
                    items = buildMailGroups(model, requireContext())
                        .filterIsInstance<GenericListItemContent>()
                        .filter { model.selectedGroupIds.contains(it.arguments.getString("UMAIL_ID")) },
                    selectedItems = mutableListOf(),
                    onItemClick = {}
                )
            }
        }
    }

    /**
     * A null or empty messageId counts as failure; the sending overlay is hidden in both cases.
     */
    private fun handleSendResponse(response: UmailSendMessageResponse) {
        if (response.messageId.isNullOrEmpty()){
            binding.sendingLayout.visibility = View.GONE
            FragmentNavigator.showMessageRes(binding.root, R.string.fragment_umail_send_fail)
        } else {
            binding.sendingLayout.visibility = View.GONE
            // Popping the whole back stack of the activity's fragment manager before showing the
            // dashboard leaves no compose or selection screen to return to.
            requireActivity().supportFragmentManager.run {
                // Clear the whole back stack
                popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            FragmentNavigator.showFragment(DashboardFragment(), parentFragmentManager)
            FragmentNavigator.showMessage(binding.root, requireContext().getString(R.string.fragment_umail_send_success), 0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_send -> {
                // Every check runs even after one fails, so all invalid fields show their errors
                // at once; sendEnabled gathers the outcome.
                var sendEnabled = true

                fun setNoError() {
                    binding.umailChbxLectuer.error = null
                    binding.umailChbxParticipant.error = null
                    binding.etUmailSubject.error = null
                    binding.etUmailText.error = null
                }

                // Errors from an earlier attempt are removed first.
                setNoError()
                when {
                    // The checkboxes are required only while the address header is shown, that is,
                    // when no user recipient was passed.
                    binding.addressHeader.visibility == View.VISIBLE -> {
                        if (!binding.umailChbxLectuer.isChecked && !binding.umailChbxParticipant.isChecked) {
                            binding.umailChbxLectuer.error = requireContext().getString(R.string.fragment_umail_validation_checkbox)
                            binding.umailChbxParticipant.error = requireContext().getString(R.string.fragment_umail_validation_checkbox)
                            binding.umailChbxLectuer.announceForAccessibility(requireContext().getString(R.string.fragment_umail_validation_lecturers_participants_access))
                            sendEnabled = false
                        }
                    }
                }

                binding.etUmailSubject.editText?.text?.run {
                    if (binding.etUmailSubject.editText?.text.toString().isEmpty()){
                        binding.etUmailSubject.error = requireContext().getString(R.string.fragment_umail_validation_inputs)
                        binding.etUmailSubject.announceForAccessibility(requireContext().getString(R.string.fragment_umail_validation_title_access))
                        sendEnabled = false
                    }
                }

                // Text over a field's counter limit blocks sending but sets no error text here.
                if (listOf(binding.etUmailSubject, binding.etUmailText).any {
                        it.counterMaxLength < (it.editText?.text?.length ?: 0)
                    })
                    sendEnabled = false

                binding.etUmailText.editText?.text?.run {
                    if (binding.etUmailText.editText?.text.toString().isEmpty()){
                        binding.etUmailText.error = requireContext().getString(R.string.fragment_umail_validation_inputs)
                        binding.etUmailText.announceForAccessibility(requireContext().getString(R.string.fragment_umail_validation_text_access))
                        sendEnabled = false
                    }

                }
                // A null model counts as having no selected ids, so with no user passed it is
                // reported as missing a recipient.
                val missingRecipient =
                    viewModel.mailModel.value?.selectedGroupIds.isNullOrEmpty() &&
                            selectedUser == null
                if (missingRecipient) {
                    FragmentNavigator.showMessageRes(requireView(), R.string.fragment_umail_validation_no_recipient)
                    sendEnabled = false
                }
                if (sendEnabled) {
                    val data = viewModel.mailModel.value!!
                    val selectedGroupIds = data.selectedGroupIds
                    val customUserGroups = viewModel.mailModel.value!!.customUserGroups
                    // Example: selected ids A, B, C with custom group B give
                    // groupIdsWithParticipants [B] and groupsWithLecturers [A, C]; with both boxes
                    // checked usosGroupMails is [ALecturers(), CLecturers(), AParticipants(),
                    // CParticipants()].
                    val groupIdsWithParticipants = customUserGroups
                        .filter { selectedGroupIds.contains(it.id) }
                        .map { it.id }
                    val groupsWithLecturers =
                        selectedGroupIds.subtract(groupIdsWithParticipants).toList()

                    val usosGroupMailsLecturers = if (binding.umailChbxLectuer.isChecked)
                        // This parses as "else (null ?: listOf())", so an unchecked box yields an
                        // empty list.
                        groupsWithLecturers.map { it + "Lecturers()" } else null ?: listOf()
                    val usosGroupMailsParticipants = if (binding.umailChbxParticipant.isChecked)
                        groupsWithLecturers.map { it + "Participants()" } else null

                    val usosGroupMails = usosGroupMailsLecturers + (usosGroupMailsParticipants ?: listOf())
                    FragmentNavigator.hideKeyboard(binding.root)
                    // The overlay shown here is hidden again in handleSendResponse.
                    binding.sendingLayout.visibility = View.VISIBLE
                    // The block runs in the fragment's lifecycle scope and waits until the
                    // fragment is at least started.
                    LifecycleScopes.scopeOf(this).launchWhenStarted {
                        sendMessageBlock(usosGroupMails, groupIdsWithParticipants)
                    }

                } else
                    Toast.makeText(activity, requireContext().getString(R.string.fragment_umail_validation_toast), Toast.LENGTH_LONG).show()
                true
            }
            else -> false
        }
    }

    companion object {
        /**
         * Declared on Fragment but cast to this class at once, so any other receiver throws
         * ClassCastException; onOptionsItemSelected calls it with this fragment.
         */
        private suspend fun Fragment.sendMessageBlock(
            usosGroupMails: List<String>,
            groupIdsWithParticipants: List<String>
        ){
            (this as LorneLiaSendMessageFragment).run {
                val mailViewModel = viewModel
                val data = mailViewModel.mailModel.value!!
                val selectedGroupIds = data.selectedGroupIds

                // Subject and body are read from the fields when the request runs.
                // selectedGroupIds is sent only when no group mail targets were built, for example
                // when every selected id is a custom group.
                val response = mailViewModel.sendMessage(
                    sendTo = usosGroupMails,
                    users = listOfNotNull(selectedUser),
                    groupsParticipants = groupIdsWithParticipants,
                    title = binding.etUmailSubject.editText?.text.toString(),
                    text = binding.etUmailText.editText?.text.toString(),
                    selectedGroupIds = if (usosGroupMails.isNotEmpty()) listOf() else selectedGroupIds.toList(),
                    sendConfirmation = binding.swSendConfirm.isChecked
                )

                // A null response leads to no handling.
                if (response != null)
                    handleSendResponse(response)
            }
        }
    }
}
