/*
 * Binds a CourseItem from SurveyViewModel into the survey form and collects the user's input into
 * answer objects. bindData builds one SurveyChoiceAnswer per question plus one SurveyNoteAnswer,
 * hooks the radio groups and comment fields to them, and stores them in answers. The send button
 * hands that list to submitSurvey in the lifecycle scope. onSurveySent updates the surveys list
 * model and shows a dialog whose OK button gets a DismissClickListener, and notifyDismissed
 * navigates up.
 */
package pl.edu.velvaro.mobilny.surveys

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioButton
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import app.surveys.CourseClickListener
import app.surveys.DismissClickListener
import app.surveys.GroupClickListener
import app.surveys.PersonClickLambda
import app.surveys.RemoveSurveyByKeyLambda
import app.surveys.UserClickLambda
import app.surveys.choice.SurveyChoiceListener
import app.surveys.submitSurvey
import app.util2.FragmentNavigator
import app.util2.parseHtml
import courses.CourseItem
import kotlinx.coroutines.launch
import localization.localized
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.FragmentSurveyBinding
import pl.edu.uj.mobilny.databinding.FragmentSurveyQuestionBinding
import pl.edu.velvaro.mobilny.base.UsosFragment
import surveyanswers.SurveyAnswer
import surveyanswers.SurveyChoiceAnswer
import surveyanswers.SurveyNoteAnswer
import viewmodel.ViewModelResolver

/**
 * The survey SURVEY_ID to fill out: its course, group and lecturer (each opening its page), each
 * question's choices and comment, and the final comment; sending it takes it off the surveys
 * list.
 */
class SurveyFragment : UsosFragment<SurveyViewModel, CourseItem>(SurveyViewModel::class) {
    override val titleResId = R.string.fragment_survey_title
    override val navigationItemId = R.id.nav_surveys
    override val isSwipeRefreshEnabled = false

    lateinit var binding: FragmentSurveyBinding
    /**
     * Empty until bindData runs, so a send before then submits an empty list.
     */
    private var answers: List<SurveyAnswer> = emptyList()

    /**
     * Throws if the fragment has no arguments or no SURVEY_ID.
     */
    val surveyId: String
        get() = requireArguments().getString("SURVEY_ID")!!

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentSurveyBinding.inflate(inflater, container, false)
        binding.buttonSendSurvey.setOnClickListener {
            // answers is read when the button is clicked, so the send uses what the latest
            // bindData built.
            lifecycleScope.launch { submitSurvey(answers) }
        }
        return binding.root
    }

    override fun bindData(model: CourseItem) {
        val survey = model.survey
        // Uses the course's localized name, or the item's name when that is empty.
        binding.textViewSurveyCourse.text = model.details.courseName.localized().ifEmpty { model.name.localized() }
        binding.textViewSurveyCourse.setOnClickListener(CourseClickListener(this, model))
        // Joins the class type (dropped when empty) and the group text (dropped when the number is
        // null) with ", "; with neither, the text is empty.
        binding.textViewSurveyGroup.text = listOfNotNull(
            model.details.classType.localized().ifEmpty { null },
            model.details.groupNumber?.let { getString(R.string.fragment_survey_group, it) }
        ).joinToString(", ")
        binding.textViewSurveyGroup.setOnClickListener(GroupClickListener(this, model))
        // The lecturer view is hidden when the item has no lecturer, and it is only bound when
        // there is one.
        binding.personViewLecturer.isVisible = model.lecturer != null
        model.lecturer?.let { lecturer ->
            binding.personViewLecturer.bindUser(lecturer)
            binding.personViewLecturer.setOnPersonClickListener(UserClickLambda(this, model))
            binding.personViewLecturer.setOnMailClickListener(PersonClickLambda(binding.personViewLecturer, this, model))
        }
        binding.textViewSurveyHeadline.text = survey.headlineHtml.localized().parseHtml()

        // Clears the questions of an earlier bind so a new model does not add them twice.
        binding.questionsContainer.removeAllViews()
        // Builds one SurveyChoiceAnswer per question, in question order. Its map pairs each choice
        // id with that choice's text and leaves out choices without an id.
        val questionAnswers = survey.questions.orEmpty().map { question ->
            val answer = SurveyChoiceAnswer(
                question.id,
                question.possibleAnswers.orEmpty().mapNotNull { choice -> choice.id?.let { it to choice.displayTextHtml } }.toMap()
            )
            val questionBinding = FragmentSurveyQuestionBinding.inflate(layoutInflater, binding.questionsContainer, true)
            questionBinding.textViewQuestion.text = question.displayTextHtml.localized().parseHtml()
            question.possibleAnswers.orEmpty().forEach { choice ->
                val radioButton = layoutInflater.inflate(R.layout.fragment_survey_radio_button, questionBinding.radioGroupAnswers, false) as RadioButton
                // RadioGroup tracks the checked button by view id, so each inflated button needs
                // its own id.
                radioButton.id = View.generateViewId()
                radioButton.text = choice.displayTextHtml.localized().parseHtml()
                // The choice id is carried on the button and the answer on the group, so the
                // shared SurveyChoiceListener can reach both from a check change.
                radioButton.tag = choice.id
                questionBinding.radioGroupAnswers.addView(radioButton)
            }
            questionBinding.radioGroupAnswers.tag = answer
            questionBinding.radioGroupAnswers.setOnCheckedChangeListener(SurveyChoiceListener)
            // Shown only when allowComment is true; null hides it.
            questionBinding.editTextComment.isVisible = question.allowComment == true
            // Each edit replaces the answer's comment text.
            questionBinding.editTextComment.doAfterTextChanged { answer.text = it?.toString() }
            answer
        }
        val note = SurveyNoteAnswer()
        binding.editTextFinalComment.isVisible = survey.hasFinalComment == true
        binding.editTextFinalComment.doAfterTextChanged { note.note = it?.toString() }
        // The final note is always last, after every question's answer, whether or not its field
        // is shown.
        answers = questionAnswers + note
        // Sending is allowed unless canIFillOut is false; null enables it.
        binding.buttonSendSurvey.isEnabled = survey.canIFillOut != false
    }

    /**
     * The survey went: it leaves the surveys list, and a dialog says so (closing it goes back).
     */
    fun onSurveySent() {
        // Removes this survey, by its key, from SurveysListViewModel's model through updateModel.
        ViewModelResolver.resolve(this, SurveysListViewModel::class).updateModel(block = RemoveSurveyByKeyLambda(surveyId))
        val dialog = Dialog(requireContext())
        // requestWindowFeature must come before setContentView, so the title bar is dropped first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.fragment_survey_sent_dialog)
        dialog.findViewById<View>(R.id.buttonSurveySentOk).setOnClickListener(DismissClickListener(this, dialog))
        dialog.show()
    }

    /**
     * The sent dialog was closed: back to the screen before.
     */
    fun notifyDismissed() {
        FragmentNavigator.navigateUp(this)
    }
}
