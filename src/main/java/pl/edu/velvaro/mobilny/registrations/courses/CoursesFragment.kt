/*
 * Lists the courses of one registration round for the selected term and lets the user open a
 * course, register, unregister, and choose a study programme and stage. onModelUpdated fills the
 * term selector and the programme header, createItems turns the model into sorted list rows, and
 * createAdapter routes row actions to navigation, onRegister, UnregisterCourseLambda or
 * showProgrammeDialog. The round limit from the arguments is compared with activeRegistrationCount
 * before the programme dialog opens, in the sign-up handler, and again inside onRegister.
 * createMainView must run before anything touches coursesBinding.
 */
package pl.edu.velvaro.mobilny.registrations.courses

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import app.registrations.adapters.CourseSignupAdapter
import pl.edu.uj.mobilny.databinding.RegistrationsCoursesFragmentBinding
import genericlist.GenericListItemContent
import localization.UserModel
import models.TimestampedModel
import viewmodel.ViewModelResolver
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.course.CourseFragment
import pl.edu.velvaro.mobilny.entities.progs.StudentProgramme
import pl.edu.velvaro.mobilny.entities.registrations.CourseRegistrationDetails
import pl.edu.velvaro.mobilny.usosapi.registrationCoursesRegister
import app.registration.switchmap.RegistrationCourseNameComparator
import app.registration.switchmap.CoursesModel
import app.registration.switchmap.ShowProgrammeDialogListener
import app.registration.switchmap.SwitchTermIndexFunction
import app.registration.switchmap.UnregisterCourseLambda
import lifecycle.scopeOf
import strings.StringUtils
import app.util2.GenderedStringRes
import app.util2.showSnackbar
import utils.slideLeft
import kotlinx.coroutines.launch

/**
 * Implementing ProgrammeSelectionListener lets showProgrammeDialog pass this fragment as the
 * dialog's listener.
 */
class CoursesFragment : UsosListFragment<CoursesViewModel, CoursesModel>(CoursesViewModel::class), SelectProgrammeDialogFragment.ProgrammeSelectionListener {

  override val recyclerView: RecyclerView
    get() = coursesBinding.recyclerView
  override val navigationItemId: Int = R.id.nav_registrations
  override val titleResId: Int = R.string.registrations_courses_title
  override val emptyMessageResId: Int = R.string.register_for_courses_courses_empty_list
  override val isRefreshOnResume: Boolean = true
  override val searchHintResId: Int = R.string.register_for_courses_search_hint

  /**
   * Assigned in createMainView; reading it earlier throws UninitializedPropertyAccessException.
   */
  lateinit var coursesBinding: RegistrationsCoursesFragmentBinding

  // Maximum number of registrations allowed in this round, if the round has one
  val selectionLimit: Int? by lazy {
    // Read once, on first access. A missing argument gives null, meaning no limit; a non-numeric
    // string throws NumberFormatException.
    arguments?.getString("COURSES_FRAGMENT_REGISTRATION_ROUND_LIMIT")?.toInt()
  }

  /**
   * Runs on every model update, so the selector's items and listener are replaced each time, with
   * the model's selectedTermIndex kept as the preselection.
   */
  override fun onModelUpdated(model: CoursesModel) {
    coursesBinding.selectorView.apply {
      setItems(model.terms.map { it.name }, preselectedIndex = model.selectedTermIndex)
      onItemSelectedListener = SwitchTermIndexFunction(this@CoursesFragment.viewModel)
    }

    // With no programmes this block is skipped, and the programme container keeps whatever
    // visibility it already had.
    if (model.userProgrammes.isNotEmpty()) {
      // Comparing with true counts a null isPinRequired as false. Courses from every term are
      // checked, not only the selected term.
      val anyPinRequired = model.courseDetails.any { it.isPinRequired == true }
      coursesBinding.chooseProgrammeContainer.visibility = when {
        anyPinRequired -> View.VISIBLE
        else -> View.GONE
      }

      when {
        anyPinRequired -> {
          // Only with several programmes is there a choice, so only then is the change button
          // shown and wired to the dialog.
          if (model.userProgrammes.size > 1) {
            val user = UserModel.currentUser

            // With no current user the header text is left as it was.
            if (user != null) {
              coursesBinding.textViewProgramme.text = when {
                // A matching programme with id "P1" is shown as "P1 - <localized description>"; a
                // null programme prints "null" through the string template.
                model.userProgrammes.any { it.id == model.selectedUserProgrammeId } ->
                  requireContext().getString(R.string.register_for_courses_default_program, model.userProgrammes
                    .filter { it.id == model.selectedUserProgrammeId }
                    .map { "${it.programme?.id} - ${StringUtils.localized(it.programme?.description)}" }
                    .firstOrNull()
                  )
                else -> StringUtils.genderedString(requireContext(), user, NO_DEFAULT_PROGRAMME_MESSAGE)
              }
            }
            coursesBinding.buttonChangeProgramme.visibility = View.VISIBLE
            coursesBinding.buttonChangeProgramme.setOnClickListener(ShowProgrammeDialogListener(this, model))
          } else {
            // first() cannot fail here because the list was checked to be non-empty.
            val firstProgramme = model.userProgrammes.first()

            coursesBinding.textViewProgramme.text = requireContext()
              .getString(R.string.register_for_courses_default_program,
                "${firstProgramme.programme?.id} " +
                  "- ${StringUtils.localized(firstProgramme.programme?.description)}")
            coursesBinding.buttonChangeProgramme.visibility = View.GONE
          }
        }
      }
    }
  }

  override fun createItems(model: CoursesModel): List<GenericListItemContent> {
    val currentTerms = model.terms

    val termIndex = model.selectedTermIndex
    // Covers a negative index and an empty term list: for empty terms, indices.last is -1, so
    // index 0 is already out of range.
    if (termIndex < 0 || termIndex > currentTerms.indices.last) {
      return emptyList()
    }
    val currentTermId = currentTerms[termIndex].id
    val coursesDetails: List<CourseRegistrationDetails> = model.courseDetails
    val userProgrammes: List<StudentProgramme> = model.userProgrammes

    return coursesDetails
      .filter {
        // Rows whose localized course name is empty are dropped, as are courses from other terms.
        StringUtils.localized(it.course?.name).isNotEmpty() && (it.termId == currentTermId)
      }
      .sortedWith(RegistrationCourseNameComparator())
      .map { courseDetails ->
        GenericListItemContent(
          title = StringUtils.localized(courseDetails.course?.name),
          description = courseDetails.course?.id!!,
          arguments = bundleOf(
            "COURSES_FRAGMENT_REGISTRATION_ROUND_COURSE" to courseDetails,
            "COURSES_FRAGMENT_PROGRAMMES" to userProgrammes),
        ) }
  }

  override fun createMainView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Passing true attaches the inflated layout to container right away.
    coursesBinding = RegistrationsCoursesFragmentBinding.inflate(inflater, container, true)
    coursesBinding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    return coursesBinding.root
  }

  fun showProgrammeDialog(courseRegistrationDetails: CourseRegistrationDetails,
                          userProgrammes: List<StudentProgramme>?) {
    // Example: limit 3 with 3 active registrations shows the limit snackbar and opens no dialog.
    // Model data that is not loaded yet counts as 0.
    selectionLimit?.let { limit ->
      val selected = viewModel.modelData.value?.activeRegistrationCount ?: 0
      if (selected >= limit) {
        showSnackbar(
          coursesBinding.root,
          getString(REGISTER_LIMIT_MESSAGE[UserModel.currentUser!!], selectionLimit),
          Snackbar.LENGTH_LONG
        )
        return
      }
    }
    // The dialog gets the course, the programmes (null becomes an empty list) and this fragment as
    // listener, then is shown in the child fragment manager.
    SelectProgrammeDialogFragment().also { dialog ->
      dialog.courseRegistration = courseRegistrationDetails
      dialog.userProgrammes = userProgrammes ?: listOf()
      dialog.listener = this
    }
        .show(childFragmentManager, "SelectProgrammeDialog")
  }

  /**
   * The adapter reads its own "COURSES_ITEM_VIEW_…" keys from the bundles it passes back, not the
   * keys createItems stores.
   */
  override fun createAdapter(elements: List<genericlist.ListItem>) =
      CourseSignupAdapter(
          elements,
          onItemClick = { courseData ->
            (courseData.getSerializable("COURSES_FRAGMENT_REGISTRATION_ROUND_COURSE") as? CourseRegistrationDetails)?.let {
              // Without both a course id and a term id the click does nothing.
              if (it.course?.id != null && it.termId != null) {
                CourseFragment().apply {
                  arguments = bundleOf(
                      "COURSE_ID" to it.course?.id,
                      "TERM_ID" to it.termId)
                }
                    .slideLeft(parentFragmentManager)
              }
            }
          },
          signOnClickHandler = { courseData ->
            val courseRegDetails =
                courseData?.getSerializable(
                    "COURSES_ITEM_VIEW_COURSE_REGISTRATION") as? CourseRegistrationDetails
            val currentProgramme =
                courseData?.getSerializable(
                    "COURSES_ITEM_VIEW_SELECTED_PROGRAMME") as? StudentProgramme
            courseRegDetails?.let {
              // Example with limit 2: a count of 1 goes on to onRegister, which checks the count
              // again; a count of 2 shows the limit snackbar.
              if(selectionLimit != null) {
                if (viewModel.modelData.value?.activeRegistrationCount ?: 0 < selectionLimit!!) {
                  this.onRegister(it, currentProgramme)
                } else {
                  showSnackbar(
                          coursesBinding.root,
                          getString(REGISTER_LIMIT_MESSAGE[UserModel.currentUser!!],
                                  selectionLimit
                          ),
                          Snackbar.LENGTH_LONG
                  )
                }
              } else {
                this.onRegister(it, currentProgramme)
              }

            }
          },
          signOffClickHandler = { courseData ->
            (courseData?.getSerializable(
                "COURSES_ITEM_VIEW_COURSE_REGISTRATION") as? CourseRegistrationDetails)?.also {
              // Unregistering runs as a coroutine in the scope returned by scopeOf for this
              // fragment.
              scopeOf(this).launch(
                  block = { UnregisterCourseLambda(this@CoursesFragment, it)() }

              )
            }
          },
          programmeSelectHandler = { courseData ->
            val courseRegDetails =
                courseData?.getSerializable(
                    "COURSES_ITEM_VIEW_COURSE_REGISTRATION") as? CourseRegistrationDetails
            val currentCourseRegistration =
                courseData?.getSerializable("COURSES_ITEM_VIEW_USER_PROGRAMMES") as? List<StudentProgramme>
            if (courseRegDetails != null && currentCourseRegistration != null) {
              // The programme dialog opens only when the bundle holds both the registration and
              // the programme list.
              showProgrammeDialog(courseRegDetails, currentCourseRegistration)
            }
          }
      )

  /**
   * Registers in a coroutine: read the round id, check the limit again, call the API, refresh the
   * cart, then show a snackbar. Any exception ends in the failure snackbar. Because the limit
   * return happens inside try, finally still runs refreshData in that case too.
   */
  override fun onRegister(
      courseRegistrationDetails: CourseRegistrationDetails,
      studentProgramme: StudentProgramme?) {
    scopeOf(this).launch {
      try {
        // A missing or non-String round id makes this cast throw, which ends in the failure
        // snackbar.
        val roundId = arguments?.get("COURSES_FRAGMENT_REGISTRATION_ROUND_ID") as String

        selectionLimit?.let {
          if (viewModel.modelData.value?.activeRegistrationCount ?: 0 >= it) {
            showSnackbar(
                    coursesBinding.root,
                    getString(REGISTER_LIMIT_MESSAGE[UserModel.currentUser!!],
                    it
            ), Snackbar.LENGTH_LONG)
            return@launch
          }
        }

        // A null course id, term id or isPinRequired throws at these !! calls and is reported as a
        // failed registration. The programme and stage ids may be null.
        registrationCoursesRegister(
            roundId,
            courseRegistrationDetails.course?.id!!,
            courseRegistrationDetails.termId!!,
            courseRegistrationDetails.isPinRequired!!,
            studentProgramme?.id,
            studentProgramme?.stageId)

        // Reached only when the register call returns normally, so the cart is refreshed only
        // after success.
        ViewModelResolver.getViewModel(this@CoursesFragment, CartViewModel::class)
                .refreshCart()

        showSnackbar(
          coursesBinding.root,
          getString(R.string.register_for_courses_register_successful),
          Snackbar.LENGTH_LONG)
      } catch (e: Exception) {
        showSnackbar(
          coursesBinding.root,
          getString(R.string.register_for_courses_register_unsuccessful),
          Snackbar.LENGTH_LONG)
      } finally {
        refreshData()
      }
    }
  }

  /**
   * Builds a plain dialog with one radio button per programme stage. Register passes the chosen
   * stage on to onRegister; Back reopens the programme dialog.
   */
  @SuppressLint("SetTextI18n")
  override fun onRegisterWithPinning(courseRegistrationDetails: CourseRegistrationDetails,
                                     studentProgramme: StudentProgramme?,
                                     userProgrammes: List<StudentProgramme>) {
    val dialog = Dialog(requireContext())
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(R.layout.radiobutton_stage_dialog_layout)

    val radioGroup = dialog.findViewById<View>(R.id.radioGroupStage) as RadioGroup
    val buttonRegister = dialog.findViewById<View>(R.id.buttonRegisterStage)
    // With no button checked, checkedRadioButtonId is -1, findViewById returns null, and the stage
    // id becomes null.
    buttonRegister.setOnClickListener {
      val rbSelectedStageId = dialog.findViewById<View>(radioGroup.checkedRadioButtonId) as RadioButton?
      // The stage goes with a copy of the programme, so the shared one keeps none for later
      // registrations. The tag holds the stage id set below; with no stage to choose, none goes.
      onRegister(courseRegistrationDetails, studentProgramme?.copy(stageId = rbSelectedStageId?.tag as String?))
      dialog.dismiss()
    }
    // Going back goes through showProgrammeDialog, so the registration limit is checked again
    // before the programme list appears.
    val buttonBack = dialog.findViewById<View>(R.id.buttonBack)
    buttonBack.setOnClickListener {
      showProgrammeDialog(courseRegistrationDetails, userProgrammes)
      dialog.dismiss()
    }

    val stages = studentProgramme?.stages
    if (!stages.isNullOrEmpty()) {
      // Destructuring takes the stage's first three components: id, description and number. Stages
      // without an id get no button.
      for ((stageId, stageDescription, stageNumber) in stages) {
        if (stageId != null) {
          val radioButton =
            LayoutInflater
              .from(requireContext())
              .inflate(R.layout.fragment_survey_radio_button, radioGroup, false) as RadioButton

          // Example label: "<localized description> (2)" for stage number 2.
          radioButton.text = StringUtils.localized(stageDescription) + " ($stageNumber)"
          // A generated id lets radioGroup.check and checkedRadioButtonId find this button.
          radioButton.id = View.generateViewId()
          radioButton.tag = stageId
          radioGroup.addView(radioButton)
        }
      }
      // Preselect the first stage
      val firstRadioButton = radioGroup.getChildAt(0)
      // Checking the first button keeps `checkedRadioButtonId` pointing at a real button when
      // Register is pressed. Stages all without an id leave no button to check.
      firstRadioButton?.let { radioGroup.check(it.id) }
    }
    // The dialog is shown even when there are no stages; Register then sends no stage id.
    dialog.show()
  }

  /**
   * Message resources with male and female variants; the variant is picked from the current user.
   */
  companion object {
    val NO_DEFAULT_PROGRAMME_MESSAGE = GenderedStringRes(
      maleTextId = R.string.register_for_courses_no_default_program_male,
      femaleTextId = R.string.register_for_courses_no_default_program_female)

    /**
     * Looked up with the current user and formatted with the limit value in the limit snackbars.
     */
    val REGISTER_LIMIT_MESSAGE = GenderedStringRes(
      maleTextId = R.string.register_for_courses_register_limit_reached_male,
      femaleTextId = R.string.register_for_courses_register_limit_reached_female)

    val PIN_PROGRAMME_INFO_MESSAGE = GenderedStringRes(
      maleTextId = R.string.register_for_courses_pin_to_programme_info_male,
      femaleTextId = R.string.register_for_courses_pin_to_programme_info_female)

  }
}
