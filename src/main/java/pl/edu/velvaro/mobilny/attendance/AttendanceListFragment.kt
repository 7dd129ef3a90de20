/*
 * Lists a group's attendance lists and routes the user's actions on them. createItems turns the
 * model's entries into a header, an optional summary and either month-grouped list rows or an
 * add-from-timetable entry. The click handlers launch coroutines or navigate with bundled
 * arguments. createItems fills courseUnit and onListClick reads it, so a list click needs a model
 * with a course unit first. handleError maps API errors to snackbars, and hideLoading shows the
 * list again after a failed action.
 */
package pl.edu.velvaro.mobilny.attendance

import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.attendance.CreateAttendanceListCoroutine
import app.attendance.LoadAttendanceListsCoroutine
import app.attendance.chooseListAction
import app.util2.FragmentNavigator
import kotlinx.coroutines.launch
import attendancelist.AddFromTimetableClickReference
import app.attendance.AddItemClickReference
import app.attendance.AttendanceListDeleteReference
import app.attendance.AttendanceListsAdapter
import app.attendance.AttendanceListsModel
import attendancelist.GotoSummaryClickReference
import app.attendance.GroupId
import attendancelist.ListClickReference
import app.attendance.ListSummaryItem
import app.attendance.ListsAddFromTimetableItem
import app.attendance.ListsHeaderItem
import app.attendance.ListsItem
import attendancelist.LongClickReference
import genericlist.GenericListItemSection
import genericlist.ListItem
import models.TimestampedModel
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.attendance.AttendanceList
import pl.edu.velvaro.mobilny.entities.courses.CourseUnit
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin

class AttendanceListFragment : UsosListFragment<AttendanceListViewModel, AttendanceListsModel>(AttendanceListViewModel::class) {
   override val titleResId: Int
      get() = R.string.attendance_list_title

   fun getListPaddingTop(): Int = 0

   fun getListPaddingBottom(): Int = 0

   override val navigationItemId: Int get() = R.id.nav_none

   override val isSwipeRefreshEnabled = false

   /**
    * Both arguments must be present as strings, or the first access throws NullPointerException;
    * once built, the same GroupId serves getAttendanceArgs and attendanceArgs.
    */
   private val argsLazy: Lazy<GroupId> = lazy {
      GroupId(arguments?.getString("course_unit_id")!!, arguments?.getString("group_number")!!)
   }

   fun getAttendanceArgs() = argsLazy.value

   val attendanceArgs: GroupId
      /**
       * JvmName stops this getter from clashing on the JVM with getAttendanceArgs, which would
       * otherwise have the same signature.
       */
      @JvmName("attendanceArgs") get() = argsLazy.value

   /**
    * The names are read once, on first use, and need an attached context; index 0 holds month 1.
    */
   private val monthNames by lazy {
      requireContext().resources.getStringArray(R.array.calendar_months_array).toList()
   }

   /**
    * Only createItems sets this, and only when the model has a course unit; reading it earlier
    * throws UninitializedPropertyAccessException.
    */
   lateinit var courseUnit: CourseUnit

   override val emptyMessageResId = R.string.attendance_list_empty
   override val searchHintResId = 0
   override val isSearchEnabled = false

   /**
    * Adds a list on a picked date in a picked mode.
    */
   fun onAddItemClick() {
      lifecycleScope.launch { LoadAttendanceListsCoroutine(this@AttendanceListFragment)(this) }
   }

   /**
    * Adds a list in a picked mode, dated by the server from the group's meetings.
    */
   fun onAddFromTimetableClick() {
      lifecycleScope.launch { CreateAttendanceListCoroutine(this@AttendanceListFragment)(this) }
   }

   fun onGotoSummaryClick() {
      // bundleOf accepts only storable values such as Parcelable or Serializable ones, so GroupId
      // must be one of these or this throws IllegalArgumentException.
      FragmentNavigator.navigateTo(AttendanceSummaryFragment().also { it.arguments = bundleOf("group_id" to attendanceArgs) }, parentFragmentManager)
   }

   /**
    * Opens the list for taking attendance.
    */
   fun onListClick(list: AttendanceList) {
      val arguments = bundleOf("list" to list, "course_unit" to courseUnit, "group_id" to attendanceArgs)
      FragmentNavigator.navigateTo(AttendanceFragment().also { it.arguments = arguments }, parentFragmentManager)
   }

   /**
    * Offers to remove the list.
    */
   fun onLongClick(list: AttendanceList) {
      // Launched in lifecycleScope, so it is cancelled when the fragment is destroyed; remove is
      // the only option offered.
      lifecycleScope.launch { chooseListAction(listOf("remove" to getString(R.string.attendance_remove)), "remove", list) }
   }

   /**
    * Shows the list again after showProgress, when an action failed.
    */
   fun hideLoading() {
      setRefreshing(false)
      wrapperBinding.progressBar.isVisible = false
      binding.root.isVisible = true
   }

   override fun createAdapter(elements: List<ListItem>) = AttendanceListsAdapter(
      elements,
      AddItemClickReference(this),
      AddFromTimetableClickReference(this),
      GotoSummaryClickReference(this),
      ListClickReference(this),
      LongClickReference(this),
      AttendanceListDeleteReference(this)
   )

   override fun createItems(model: AttendanceListsModel): List<ListItem> {
      // A model without a course unit leaves the earlier value in place.
      model.courseUnit?.let { courseUnit = it }
      val attendanceArgs = getAttendanceArgs()
      // currentMonth starts at -1, so the first entry with a real month opens a section and
      // assigns itemHeader before it is read.
      var currentMonth = -1
      lateinit var itemHeader: GenericListItemSection

      val header = ListsHeaderItem(model.courseUnit, attendanceArgs)
      val summary = ListSummaryItem(attendanceArgs)
      val addFromTimetable = ListsAddFromTimetableItem(attendanceArgs)
      val listItems = mutableListOf<ListsItem>()

      // The keys are sorted as strings. A new section header is made only when the month differs
      // from the previous key's, so consecutive entries of one month share the same header.
      model.entries.keys.sorted().forEach { entry ->
         val value: AttendanceList = model.entries.getValue(entry)
         // Characters 5-6 of the key hold the month number
         val month = entry.substring(5..6).toInt()
         // For example, a key with 03 at characters 5-6 gives month 3 and the header
         // monthNames[2]; a month outside 1-12 makes that lookup throw.
         if (month != currentMonth) {
            currentMonth = month
            itemHeader = GenericListItemSection(monthNames[month - 1])
         }
         listItems.add(ListsItem(value, itemHeader))
      }

      // No entries gives the header and add-from-timetable; three entries give the header, the
      // summary and three rows, so the summary only appears alongside rows.
      return listOf(header) + (if (listItems.isNotEmpty()) listOf(summary) else listOf()) + when {
         listItems.isEmpty() -> listOf(addFromTimetable)
         else -> listItems
      }
   }

   companion object {
      const val NO_FLAGS = 0

      /**
       * The checks run top to bottom and the first match wins. An authentication error leads to
       * login, three known failure reasons get their own snackbar, a null or unknown reason gets
       * the generic one, and any other throwable is rethrown.
       */
      @JvmStatic
      fun handleError(fragment: AttendanceListFragment, throwable: Throwable) {
         when (throwable) {
            is ApiAuthenticationException -> fragmentNeedLogin(fragment.requireContext())
            is ApiFailureException -> {
               when (throwable.error?.reason) {
                  "meeting_not_found" -> {
                     val context = fragment.requireContext()
                     val message = context.getString(R.string.attendance_list_error_no_meetings)
                     FragmentNavigator.showSnackbarText(context, message)
                  }
                  "no_students" -> {
                     val context = fragment.requireContext()
                     val message = context.getString(R.string.attendance_list_error_no_student)
                     FragmentNavigator.showSnackbarText(context, message)
                  }
                  "has_entries" -> {
                     val context = fragment.requireContext()
                     val message = context.getString(R.string.attendance_list_error_cannot_remove)
                     FragmentNavigator.showSnackbarText(context, message)
                  }
                  else ->
                     FragmentNavigator.showSnackbarRes(fragment.binding.root, R.string.message_response_error)
               }
               // Runs for every failure reason so the list shows again; the authentication branch
               // does not call it.
               fragment.hideLoading()
            }
            is ApiException -> {
               FragmentNavigator.showSnackbarRes(fragment.binding.root, R.string.message_response_error)
               fragment.hideLoading()
            }
            else ->
               throw throwable
         }
      }
   }
}
