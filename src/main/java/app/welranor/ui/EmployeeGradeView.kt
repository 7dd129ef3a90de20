/*
 * Shows one student's grade as a card with two parts: a header holding the name and grade symbol,
 * and a collapsible details area holding the automatic grade, last change, a grade picker, two
 * comments and a save button. bind fills the views from a TestStudentGrade, which it keeps as
 * currentState, and readStateFromViews writes the picker and comment values back into that same
 * object. A save click disables the button and passes the read state to onGradeUpdated. A header
 * click toggles the details and records the result in currentState.expanded.
 */
package app.welranor.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.util2.FragmentNavigator
import adapters.TestStudentGrade
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.protocols.views.SelectGradeView

class EmployeeGradeView(context: Context) : RelativeLayout(context, null, 0) {

    /**
     * Starts as a no-op callback, so saves do nothing until a caller assigns a handler.
     */
    var onGradeUpdated: (TestStudentGrade) -> Unit = DefaultEmployeeGradeCallback

    val cardView: CardView
    private val basicContainer: LinearLayout
    val extendedContainer: LinearLayout
    private val automaticGradeContainer: LinearLayout
    val showMoreButton: ImageView

    private val studentName: TextView
    private val summaryPoints: TextView
    private val automaticGrade: TextView
    private val currentGradeInfo: InfoLineView

    val gradeSelect: SelectGradeView
    private val gradeComment: CommentView
    private val privateComment: CommentView
    private val saveButton: Button

    /**
     * Only bind sets this, and because it is lateinit, reading it earlier (including through
     * readStateFromViews) throws.
     */
    lateinit var currentState: TestStudentGrade

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_employee_tests_edit_grades, this)
        cardView = findViewById(R.id.cardContainer)
        basicContainer = findViewById(R.id.gradeContainer)
        extendedContainer = findViewById(R.id.extendedContainer)
        automaticGradeContainer = extendedContainer.findViewById(R.id.automaticGradeContainer)
        showMoreButton = basicContainer.findViewById(R.id.btnShowMoreInfo)

        studentName = basicContainer.findViewById(R.id.studentName)
        summaryPoints = basicContainer.findViewById(R.id.summaryPoints)
        automaticGrade = extendedContainer.findViewById(R.id.automaticGrade)
        currentGradeInfo = extendedContainer.findViewById(R.id.currentGradeInfo)

        gradeSelect = extendedContainer.findViewById(R.id.gradeSelect)
        gradeComment = extendedContainer.findViewById(R.id.comment)
        privateComment = extendedContainer.findViewById(R.id.privateComment)
        saveButton = extendedContainer.findViewById(R.id.saveGrade)

        showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
        // bind replaces this listener and uses a no-op one for grades that are not editable.
        saveButton.setOnClickListener(SaveGradeClickListener(this))

        setupHideKeyboard(this)
    }

    // Touching anything other than an input field hides the soft keyboard
    @SuppressLint("ClickableViewAccessibility")
    private fun setupHideKeyboard(view: View) {
        if (view !is EditText && view !is CommentView) {
            // Returning false leaves the touch unconsumed, so clicks and scrolling still reach the
            // view.
            view.setOnTouchListener { v, _ -> FragmentNavigator.hideKeyboard(v); false }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupHideKeyboard(innerView)
            }
        }
    }

    fun setSaving(saving: Boolean) {
        saveButton.isEnabled = !saving
        if (saving) {
            saveButton.setBackgroundColor(Color.GRAY)
            saveButton.setTextColor(Color.BLACK)
        } else {
            saveButton.background = ContextCompat.getDrawable(context, R.drawable.button_primary_background)
            saveButton.setTextColor(Color.WHITE)
        }
    }

    /**
     * Changes currentState in place and returns that same object, so anything holding the state
     * sees the edits.
     */
    fun readStateFromViews(): TestStudentGrade {
        currentState.gradeSymbol = gradeSelect.selection
        currentState.comment = gradeComment.text
        currentState.privateComment = privateComment.text
        return currentState
    }

    /**
     * Shows one student's grade and its editing state; a grade the server marks as not editable
     * gets read-only comments and no save.
     */
    fun bind(state: TestStudentGrade): EmployeeGradeView {
        currentState = state
        // A null isEditable counts as editable; only an explicit false locks the form.
        val editable = state.grade.isEditable != false
        // Missing name parts are dropped, so a student with only a last name shows just that, and
        // a student with neither shows empty text.
        studentName.text = listOfNotNull(state.grade.student?.firstName, state.grade.student?.lastName).joinToString(" ")
        summaryPoints.text = state.grade.gradeValue?.symbol ?: "—"
        automaticGrade.text = state.grade.automaticGradeValue?.symbol
        automaticGradeContainer.visibility = if (state.grade.automaticGradeValue == null) View.GONE else View.VISIBLE
        val grader = state.grade.grader?.let { listOfNotNull(it.firstName, it.lastName).joinToString(" ") }
        // A null lastChanged becomes an empty string, and longer values keep only their first 16
        // characters; a null grader is passed on as null.
        currentGradeInfo.setInfo(grader, state.grade.lastChanged?.take(16) ?: "")
        // Null symbols are skipped, and null values give an empty option list; the state's own
        // gradeSymbol is passed as the selection.
        gradeSelect.setOptions(state.gradeType.values.orEmpty().mapNotNull { it.symbol }, state.gradeSymbol)
        gradeSelect.isEnabled = editable
        gradeComment.setComment(state.comment, editable)
        privateComment.setComment(state.privateComment, editable)
        // When an editable state is bound, this also re-enables a save button left disabled by an
        // earlier save.
        setSaving(!editable)
        saveButton.setOnClickListener(if (editable) SaveGradeClickListener(this) else NoOpEmployeeClickListener)
        basicContainer.setOnClickListener(ToggleGradeDetailsListener(this))
        // Restores the stored expansion without animation.
        extendedContainer.visibility = if (state.expanded) View.VISIBLE else View.GONE
        return this
    }
}
