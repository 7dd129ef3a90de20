/*
 * A card for entering one student's points and comment. The layout is inflated and its views are
 * found, then a touch listener that hides the keyboard is attached through the whole tree, except
 * on the input fields. The save button hands validation to PointsValidationClickListener.
 * readState copies the typed values back into currentState, and setButtonsEnabled switches the
 * save button between its primary style and a grey disabled style.
 */
package app.welranor.ui

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.MotionEvent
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
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import app.util2.FragmentNavigator
import adapters.TestStudentPoints

class EditPointsView(context: Context) : RelativeLayout(context, null, 0) {

    val cardContainer: CardView
    val gradeContainer: LinearLayout
    val extendedContainer: LinearLayout
    val showMoreButton: ImageView

    val studentName: TextView
    val summaryPoints: TextView
    val automaticPointsContainer: LinearLayout
    val currentGradeInfo: InfoLineView

    val taskPoints: CommentView
    val comment: CommentView
    val automaticPoints: TextView
    val saveButton: Button

    /**
     * Must be assigned before readState is used; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var currentState: TestStudentPoints
    var onPointsUpdated: (TestStudentPoints) -> Unit = DefaultTaskGradeCallback

    init {
        LayoutInflater
            .from(context)
            .inflate(R.layout.fragment_employee_tests_edit_points, this)

        cardContainer = findViewById(R.id.cardContainer)
        gradeContainer = findViewById(R.id.gradeContainer)
        extendedContainer = findViewById(R.id.extendedContainer)
        showMoreButton = gradeContainer.findViewById(R.id.btnShowMoreInfo)

        studentName = gradeContainer.findViewById(R.id.studentName)
        summaryPoints = gradeContainer.findViewById(R.id.summaryPoints)
        automaticPointsContainer = extendedContainer.findViewById(R.id.automaticPointsContainer)
        currentGradeInfo = extendedContainer.findViewById(R.id.currentGradeInfo)

        taskPoints = extendedContainer.findViewById(R.id.taskPoints)
        comment = extendedContainer.findViewById(R.id.comment)
        automaticPoints = extendedContainer.findViewById(R.id.automaticPoints)
        saveButton = extendedContainer.findViewById(R.id.saveGrade)

        showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
        saveButton.setOnClickListener(PointsValidationClickListener(this))
        // Runs after inflation so that every child in the layout is reached.
        setupHideKeyboard(this)
    }

    private object HideKeyboardListener : View.OnTouchListener {
        override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
            FragmentNavigator.hideKeyboard(view)
            // Returning false leaves the touch unconsumed, so clicks and scrolling still work
            // after the keyboard is hidden.
            return false
        }
    }

    // Touching anything outside the input fields hides the soft keyboard
    @SuppressLint("ClickableViewAccessibility")
    private fun setupHideKeyboard(view: View) {
        // EditText and CommentView are skipped so that tapping them does not hide the keyboard
        // they open.
        if (view !is EditText && view !is CommentView) {
            view.setOnTouchListener(HideKeyboardListener)
        }
        // Walks child groups recursively, so nested views at any depth get the listener.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupHideKeyboard(innerView)
            }
        }
    }

    /**
     * The disabled look is an opaque grey with black text; enabling restores the primary drawable
     * and white text, matching the look bind gives the flip button.
     */
    fun setButtonsEnabled(enabled: Boolean) {
        saveButton.isEnabled = enabled
        if (!enabled) {
            saveButton.setBackgroundColor(0xff888888.toInt())
            saveButton.setTextColor(Color.BLACK)
        } else {
            saveButton.background =
                ContextCompat.getDrawable(
                    context,
                    R.drawable.button_primary_background
                )
            saveButton.setTextColor(Color.WHITE)
        }
    }

    // Points are stored with a decimal point, whatever separator was typed
    val readState: TestStudentPoints
        get() {
            // For example, "3,5" is stored as "3.5". The method writes into currentState and
            // returns that same object, so the caller gets the edited instance and not a copy.
            currentState.points = taskPoints.text.replace(',', '.')
            currentState.comment = comment.text
            return currentState
        }
}
