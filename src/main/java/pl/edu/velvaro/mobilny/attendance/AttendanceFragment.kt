/*
 * Runs one attendance list on screen. The student at the lowest unchecked position is shown with
 * mode buttons, students already marked sit in one group per mode, and the remaining unchecked
 * students follow in a recycler list. createMainView must run first, because bindData and
 * changeAttendance both use the binding it stores. bindData receives each AttendanceListModel and
 * keeps its list. changeAttendance shows a snackbar, starts ChangeAttendanceTask in the view model
 * scope, and at once replaces and caches the model, without waiting for the task;
 * onBackgroundResults and handleError later clear that snackbar.
 */
package pl.edu.velvaro.mobilny.attendance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.attendance.AttendanceClickListener
import app.attendance.AttendanceListModel
import app.attendance.ChangeAttendanceTask
import app.attendance.GroupId
import app.attendance.MODE_LABELS
import app.attendance.ModeClickListener
import app.attendance.StudentListAdapter
import app.attendance.UserSelectionLambdaFactory
import app.util2.showSnackbar
import app.utils.showErrorDialog
import com.google.android.material.snackbar.Snackbar
import pl.edu.uj.mobilny.databinding.AttendanceFragmentBinding
import genericlist.GenericListItemContent
import kotlinx.coroutines.launch
import localization.UserModel
import models.TimestampedModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceListMode
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceMode
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

class AttendanceFragment : UsosFragment<AttendanceViewModel, AttendanceListModel>(AttendanceViewModel::class) {

    private lateinit var binding: AttendanceFragmentBinding
    /**
     * Assigned only in bindData, so reading it through attendanceList or getAttendanceList before
     * the first bind throws UninitializedPropertyAccessException.
     */
    private lateinit var list: AttendanceList

    /**
     * The list being taken; set by the first bind.
     */
    val attendanceList get() = list
    override val titleResId = R.string.attendance_list_title
    override val navigationItemId = R.id.nav_none
    val hasNavigation = true
    override val isSwipeRefreshEnabled = false

    /**
     * Returns true when the error was handled here and false to leave it to the caller. The first
     * matching branch wins, so the authentication case is tested before the general ApiException
     * case.
     */
    override fun handleError(ex: Exception): Boolean {
        when (ex) {
            is ApiAuthenticationException -> {
                fragmentNeedLogin(requireContext())
            }
            is ApiException -> {
                // Dismissing the dialog clears the posting snackbar and reloads the data, so the
                // screen shows the server's state again instead of the local change.
                showErrorDialog(
                    requireContext(),
                    getString(R.string.attendance_posting_error)
                ) { _, _ ->
                    snackbar?.dismiss()
                    snackbar = null
                    refreshData()
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * Holds the indefinite posting message from changeAttendance so a later result or error can
     * dismiss it.
     */
    private var snackbar: Snackbar? = null

    /**
     * Any background result, whatever its content, ends the pending posting message.
     */
    override fun onBackgroundResults(data: Any) {
        snackbar?.dismiss()
        snackbar = null
    }

    /**
     * Read from the fragment arguments on first use; if the arguments or the key are missing,
     * casting null to the non-null type throws.
     */
    private val courseUnit: CourseUnit
            by lazy { arguments?.getSerializable("course_unit") as CourseUnit }
    val groupId: GroupId
            by lazy { arguments?.getSerializable("group_id") as GroupId }


    /**
     * A null oldMode means the student comes from the unchecked queue; otherwise the student is
     * moved from the oldMode group to the newMode group.
     */
    fun changeAttendance(
        newMode: AttendanceMode,
        user: UserModel,
        oldMode: AttendanceMode?
    ) {


        val message = requireContext().getString(
            R.string.attendance_posting_message,
            user.fullName
        )
        snackbar = showSnackbar(binding.root, message, Snackbar.LENGTH_INDEFINITE)
        viewModel.run {
            val task = ChangeAttendanceTask(
                this, user, newMode
            )
            // The task runs in the background and its failures are posted to secondaryErrorData
            // rather than thrown. The local model below is updated before the task finishes.
            viewModelScope.launch {
                try { task() } catch (e: Exception) { secondaryErrorData.postValue(e) }
            }

            modelData.value?.let {
                // Removes the entry with the smallest position, which is the student bindData
                // shows as current. Example: unchecked positions {3, 5, 9} lose 3, and the user is
                // appended to the list for newMode.
                val newModel = if (oldMode == null) {
                    val notCheckedStudents = it.notCheckedStudents.toMutableMap()
                    val key = notCheckedStudents.keys.minOrNull()
                    notCheckedStudents.remove(key)

                    val checkedStudents = it.checkedStudents.toMutableMap()
                    val newList = (checkedStudents[newMode] ?: listOf())
                        .toMutableList().apply { add(user) }
                    checkedStudents[newMode] = newList
                    it.copy(
                        checkedStudents = checkedStudents,
                        notCheckedStudents = notCheckedStudents
                    )
                } else {
                    // getValue throws NoSuchElementException if there is no list for oldMode;
                    // remove drops only the first element equal to the user.
                    val checkedStudents = it.checkedStudents.toMutableMap()
                    val newOldList = checkedStudents
                        .getValue(oldMode)
                        .toMutableList().apply {
                            remove(user)
                        }
                    checkedStudents[oldMode] = newOldList
                    val newList = (checkedStudents[newMode] ?: listOf())
                        .toMutableList().apply {
                            add(user)
                        }

                    checkedStudents[newMode] = newList
                    it.copy(
                        checkedStudents = checkedStudents,
                    )
                }
                // The new model replaces the live value and is passed to cacheModel, so the screen
                // reflects the change while the request is still running.
                viewModel.modelData.value = newModel
                viewModel.cacheModel(newModel)
            }
        }
    }

    override fun bindData(model: AttendanceListModel) {
        list = model.list
        binding.listHeader.isAddButtonVisible = false
        // The edit button appears only while every checked group is empty, which is also true when
        // the map has no entries.
        binding.listHeader.isEditButtonVisible = (
            model.checkedStudents.values.all { list -> list.isEmpty() }
        )
        binding.listHeader.bindCourse(courseUnit, groupId.id)
        binding.listHeader.setOnClickListener(AttendanceClickListener(this))

        binding.header.isGotoArrowVisible = false

        binding.header.setData(model.list)
        // The lowest unchecked position is the current student; it is null once every student has
        // been checked.
        val shownStudents = model.notCheckedStudents.keys.minOrNull()

        // Lists that are not hybrid use the single present group, and hybrid lists use the
        // intramural and remote groups instead, so only one of these two sets is visible.
        listOf(
            binding.buttonPresent,
            binding.labelPresent,
            binding.groupPresent,
        ).forEach { it.isVisible = model.list.mode != AttendanceListMode.HYBRID }

        listOf(
            binding.buttonIntramural,
            binding.labelIntramural,
            binding.buttonRemote,
            binding.labelRemote,
            binding.groupRemote,
            binding.groupIntramural
        ).forEach { it.isVisible = model.list.mode == AttendanceListMode.HYBRID }
        // The mode assigned by the present group and button. Example: a REMOTE list fills
        // groupPresent from checkedStudents[REMOTE]. For a HYBRID list this is PRESENCE, whose
        // views are hidden above.
        val mode = when (model.list.mode) {
            AttendanceListMode.INTRAMURAL -> AttendanceMode.INTRAMURAL
            AttendanceListMode.REMOTE -> AttendanceMode.REMOTE
            AttendanceListMode.HYBRID -> AttendanceMode.PRESENCE
        }
        // Each group gets a click listener built by the factory for its own mode, and starts with
        // that mode's checked students, or an empty list when the mode has none.
        UserSelectionLambdaFactory(this).run {
            binding.groupPresent.setOnItemClickListener(
                invoke(mode)
            )
            binding.groupPresent.setInitialItems(
                model.checkedStudents[mode] ?: listOf()
            )
            binding.groupIntramural.setOnItemClickListener(
                invoke(AttendanceMode.INTRAMURAL)
            )
            binding.groupIntramural.setInitialItems(
                model.checkedStudents[AttendanceMode.INTRAMURAL] ?: listOf()
            )
            binding.groupRemote.setOnItemClickListener(
                invoke(AttendanceMode.REMOTE)
            )
            binding.groupRemote.setInitialItems(
                model.checkedStudents[AttendanceMode.REMOTE] ?: listOf()
            )
            binding.groupJustified.setOnItemClickListener(
                invoke(AttendanceMode.JUSTIFIED_ABSENCE)
            )
            binding.groupJustified.setInitialItems(
                model.checkedStudents[AttendanceMode.JUSTIFIED_ABSENCE] ?: listOf()
            )
            binding.groupAbsent.setOnItemClickListener(
                invoke(AttendanceMode.ABSENCE)
            )
            binding.groupAbsent.setInitialItems(
                model.checkedStudents[AttendanceMode.ABSENCE] ?: listOf()
            )
        }
        if (shownStudents != null) {
            model.notCheckedStudents.getValue(shownStudents).run {
                binding.currentPerson.apply {
                    // The position is shown with a trailing dot, for example "4.".
                    binding.position.text = "$shownStudents."
                    binding.person.text = fullName
                }
                // Throws NullPointerException if the current student has no id, which stops
                // binding before the labels and buttons are set up.
                id!!
                // Each label is looked up by mode and then by the student's gender; getValue
                // throws if either key is missing from MODE_LABELS.
                binding.labelAbsent.text =
                    requireContext().getString(
                        MODE_LABELS
                            .getValue(AttendanceMode.ABSENCE)
                            .getValue(gender)
                    )
                binding.labelJustified.text =
                    requireContext().getString(
                        MODE_LABELS
                            .getValue(AttendanceMode.JUSTIFIED_ABSENCE)
                            .getValue(gender)
                    )
                binding.labelRemote.text =
                    requireContext().getString(
                        MODE_LABELS
                            .getValue(AttendanceMode.REMOTE)
                            .getValue(gender)
                    )
                binding.labelIntramural.text =
                    requireContext().getString(
                        MODE_LABELS
                            .getValue(AttendanceMode.INTRAMURAL)
                            .getValue(gender)
                    )

                binding.labelPresent.text =
                    requireContext().getString(
                        MODE_LABELS
                            .getValue(AttendanceMode.PRESENCE)
                            .getValue(gender)
                    )

                // The present button uses the list's own mode. Each listener receives its button's
                // mode, this fragment, the list mode and the current student.
                listOf(
                    binding.buttonPresent to mode,
                    binding.buttonAbsent to AttendanceMode.ABSENCE,
                    binding.buttonJustified to AttendanceMode.JUSTIFIED_ABSENCE,
                    binding.buttonIntramural to AttendanceMode.INTRAMURAL,
                    binding.buttonRemote to AttendanceMode.REMOTE
                ).forEach { (button, buttonMode) ->
                    button.setOnClickListener(
                        ModeClickListener(buttonMode, this@AttendanceFragment, mode, this)
                    )
                }


                // Shows again the views that the else branch may have hidden on an earlier bind.
                // The present, intramural and remote views keep the visibility set above from the
                // list mode.
                listOf(binding.currentPerson, binding.buttonAbsent, binding.labelAbsent, binding.buttonJustified, binding.labelJustified).forEach { it.isVisible = true }

            }
        } else {
            // With no student left to check, the current person and every mode button and label
            // are hidden.
            listOf(
                binding.currentPerson,
                binding.labelPresent,
                binding.labelRemote,
                binding.labelIntramural,
                binding.labelAbsent,
                binding.labelJustified,
                binding.buttonRemote,
                binding.buttonAbsent,
                binding.buttonIntramural,
                binding.buttonJustified,
                binding.buttonPresent,
            ).forEach {
                it.isGone = true
            }
        }

        // Lists every unchecked position except the first, which is already shown as the current
        // student. Example: keys {7, 2, 5} are sorted to [2, 5, 7], and dropping the first leaves
        // [5, 7].
        binding.remainingPeople.adapter =
            StudentListAdapter(
                model.notCheckedStudents.keys
                    .sorted()
                    .drop(1)
                    .map { position ->
                        GenericListItemContent(
                            title = "",
                            description = "",
                            arguments = bundleOf(
                                "position" to position,
                                "student" to model.notCheckedStudents[position]
                            ),
                        )
                    })
    }

    override fun createMainView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept in the field because bindData and changeAttendance reach the views through it after
        // this method returns.
        val binding =
            AttendanceFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.remainingPeople.layoutManager =
            LinearLayoutManager(requireContext())
        return binding.root
    }

    companion object {
        /**
         * Reads the same lateinit list as attendanceList, so it also throws before the first bind.
         */
        fun getAttendanceList(f: AttendanceFragment) = f.list
    }
}
