/*
 * Renders one exam session's grade for a student as a card: a header with the grade, and an
 * extended section with details, comments, a grade selector and a save button. bind decides edit
 * rights, fills the views, resets the save button and calls setExpandable last, since it reads the
 * visibilities bind set. The header toggle writes expansion into stateBundle and saveState adds
 * the selection and comment texts, so a caller can pass that bundle to restoreState on a new card
 * after its bind. A save click disables the button and emits a GradeSaveRequest; only
 * setSaving(false) or another bind re-enables it.
 */
package app.grades.edit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.colors.ColorResolver
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import app.examreport.RotateAnimations
import app.grades.GradeSaveRequest
import app.util2.DateUtils
import app.util2.FragmentNavigator
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.examrep.GradeValue
import pl.edu.velvaro.mobilny.entities.examrep.StudentGrade
import pl.edu.velvaro.mobilny.entities.examrep.WhyCannotEditGrade
import pl.edu.velvaro.mobilny.protocols.views.CommentView
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import pl.edu.velvaro.mobilny.protocols.views.SelectGradeView

internal class GradeEditSessionView(context: Context) : RelativeLayout(context, null, 0) {

    /**
     * Holds STATE_EXPANDED, STATE_NEW_GRADE, STATE_PUBLIC_COMMENT and STATE_PRIVATE_COMMENT;
     * restoreState swaps in the caller's bundle, so later writes go to that object.
     */
    var stateBundle: Bundle = Bundle()

    /**
     * Set by bind and read by the save button at click time; reading it before the first bind
     * throws.
     */
    lateinit var currentGrade: StudentGrade
    lateinit var possibleGrades: List<GradeValue>

    /**
     * Invoked from the save button after the button is disabled; the receiver is expected to call
     * setSaving(false) once the save finishes.
     */
    var onGradeSaveRequested: (GradeSaveRequest) -> Unit = {}

    private val cardContainer: CardView

    private val gradeSelect: SelectGradeView

    private val gradeContainer: LinearLayout
    private val extendedContainer: LinearLayout

    private val expandButton: ImageView
    private val sessionTitle: TextView
    private val gradeText: TextView

    private val currentGradeInfo: InfoLineView
    private val whyNotEditable: InfoLineView
    private val reportStatus: InfoLineView
    private val editDeadline: InfoLineView
    private val publicComment: CommentView
    private val privateComment: CommentView
    private val saveButton: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_edit_session, this)

        // card views
        cardContainer = findViewById(R.id.cardContainer)

        // grade containers
        gradeContainer = findViewById(R.id.gradeContainer)
        extendedContainer = findViewById(R.id.extendedContainer)

        // update, set views
        expandButton = gradeContainer.findViewById(R.id.btnShowMoreInfo)
        sessionTitle = gradeContainer.findViewById(R.id.sessionTitle)
        gradeText = gradeContainer.findViewById(R.id.textViewGrade)
        currentGradeInfo = extendedContainer.findViewById(R.id.currentGradeInfo)
        whyNotEditable = extendedContainer.findViewById(R.id.whyNotEditable)
        reportStatus = extendedContainer.findViewById(R.id.reportStatus)
        editDeadline = extendedContainer.findViewById(R.id.editDeadline)
        publicComment = extendedContainer.findViewById(R.id.publicComment)
        privateComment = extendedContainer.findViewById(R.id.privateComment)
        saveButton = extendedContainer.findViewById(R.id.saveGrade)
        gradeSelect = extendedContainer.findViewById(R.id.gradeSelect)

        // customize views
        expandButton.contentDescription = context.getString(R.string.accessibility_expand)

        // keyboard hiding
        setupHideKeyboard(this)
    }


    /**
     * Wires the header click that expands or collapses the extended section. It must run after the
     * detail views have their final visibility, because a read-only card with no visible detail
     * gets a do-nothing header and a hidden arrow.
     */
    private fun setExpandable(canEdit: Boolean) {
        if (!canEdit) {
            // without edit rights the card only expands when one of the detail views is visible
            val nonRelevantViews = listOf(currentGradeInfo, whyNotEditable, publicComment, privateComment, reportStatus, editDeadline)
            if (nonRelevantViews.all { it.visibility != View.VISIBLE }) {
                gradeContainer.setOnClickListener(NoOpClickListener)
                // INVISIBLE rather than GONE keeps the arrow's space, so the header layout does
                // not shift.
                expandButton.visibility = View.INVISIBLE
                return
            }
        }
        gradeContainer.setOnClickListener {
            // Refreshes the stored selection and comment texts so the bundle is current alongside
            // the expansion flag written below.
            saveState()
            val extended = extendedContainer
            val a: Animation
            if (extended.visibility == View.GONE) {
                // A GONE view has no laid-out size, so the target height is measured at the card's
                // exact width with unconstrained height, which gives the wrapped height of the
                // content at that width.
                extended.measure(View.MeasureSpec.makeMeasureSpec(cardContainer.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
                val height = extended.measuredHeight
                // The section starts at a 1 px height, matching the start value handed to the
                // animation together with the measured height.
                extended.layoutParams.height = 1
                a = ExpandAnimation.create(extended, 0, extended, 1, height)
                with(a) {
                    setAnimationListener(null)
                    duration = 300
                }
                extended.startAnimation(a)
                expandButton.contentDescription = context.getString(R.string.accessibility_hide)
                // Read back by restoreState when the card is rebuilt.
                stateBundle.putBoolean("STATE_EXPANDED", true)
            } else {
                // Collapses from the section's current measured height down to 0.
                a = CollapseAnimation.create(extended, extended.measuredHeight, 0, null)
                a.duration = 300
                extended.startAnimation(a)
                expandButton.contentDescription = context.getString(R.string.accessibility_expand)
                stateBundle.putBoolean("STATE_EXPANDED", false)
            }

            // this code configures rotation animations (for expand/collapse) and starts them
            RotateAnimation(
                    0.0f,
                    180.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            ).apply {
                // Rotates the arrow 180 degrees around its own centre, with pivots at 0.5 relative
                // to itself.
                RotateAnimations.configure(this, null, expandButton)
                // Same 300 ms as the section animation, so the arrow and the section move
                // together.
                duration = 300
            }.let {
                expandButton.startAnimation(it)
            }
        }
        // Reached for every editable card and for read-only cards with a visible detail, so the
        // arrow reappears if an earlier bind on this view hid it.
        expandButton.visibility = View.VISIBLE
    }

    /**
     * Runs once from init, so only views inflated there get the listener. Text inputs and
     * CommentView are skipped so touching them keeps the keyboard, but a CommentView's children
     * are still visited and get it unless they are EditTexts.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun setupHideKeyboard(view: View) {
        if (view !is EditText && view !is CommentView) {
            // The listener returns false, so the touch still reaches the view's normal handling
            // after the keyboard is hidden.
            view.setOnTouchListener(HideKeyboardTouchListener)
        }

        //If a layout container, iterate over children and seed recursion.
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val innerView = view.getChildAt(i)
                setupHideKeyboard(innerView)
            }
        }
    }

    /**
     * True disables the button and greys it out while a request is pending; false re-enables it
     * and restores the primary background with white text.
     */
    fun setSaving(saving: Boolean) {
        with (saveButton) {
            isEnabled = !saving
            if (saving) {
                setBackgroundColor(Color.GRAY)
                setTextColor(Color.BLACK)
            } else {
                background = resources.getDrawable(R.drawable.button_primary_background, context.theme)
                setTextColor(Color.WHITE)
            }
        }
    }

    /**
     * Writes into the card's own bundle and returns that same object, so the caller keeps a
     * reference that later toggles on this card also update.
     */
    fun saveState(): Bundle {
        stateBundle.putString("STATE_NEW_GRADE", gradeSelect.selection)
        stateBundle.putString("STATE_PUBLIC_COMMENT", publicComment.text)
        stateBundle.putString("STATE_PRIVATE_COMMENT", privateComment.text)
        stateBundle.putString("STATE_NEW_GRADE", gradeSelect.selection)
        return stateBundle
    }

    /**
     * Call after bind, because bind sets the comment texts and grade options that this overrides.
     * Expansion is applied by visibility alone, without animation, and a missing flag means
     * collapsed.
     */
    fun restoreState(state: Bundle): GradeEditSessionView {
        stateBundle = state
        val expanded: Boolean = state.getBoolean("STATE_EXPANDED", false)
        when {
            // Visibility is changed only when it differs from the stored flag.
            expanded && extendedContainer.visibility == View.GONE -> extendedContainer.visibility = View.VISIBLE
            !expanded && extendedContainer.visibility != View.GONE -> extendedContainer.visibility = View.GONE
        }

        publicComment.setContentText(state.getString("STATE_PUBLIC_COMMENT"))
        privateComment.setContentText(state.getString("STATE_PRIVATE_COMMENT"))
        gradeSelect.selectOption(state.getString("STATE_NEW_GRADE"))
        return this
    }

    /**
     * Fills the card from one grade; possibleGrades provides both the selector options and the
     * pass or fail flag used to style the grade.
     */
    fun bind(grade: StudentGrade, possibleGrades: List<GradeValue>): GradeEditSessionView {

        val session = grade.session

        this.currentGrade = grade
        this.possibleGrades = possibleGrades

        // missing flags count as editable / open
        val canEdit = (grade.isEditable ?: true) && (session?.isOpen ?: true)

        // grade
        val gradeValue = grade.gradeValue
        val gradeSymbol = gradeValue?.symbol ?: "—"
        // Null when there is no grade or when its symbol is not among possibleGrades.
        val passesGrade = possibleGrades.find { it.symbol == gradeValue?.symbol }?.passes

        gradeText.text = gradeSymbol
        if (gradeValue?.symbol == null) {
            gradeText.contentDescription = context.getString(R.string.fragment_grades_no_grade_access)
        } else {
            gradeText.contentDescription = context.getString(R.string.fragment_grades_grade_access, gradeSymbol)
        }

        // Example: a symbol whose GradeValue has passes = false gets the fail rectangle; a symbol
        // missing from possibleGrades leaves passesGrade null and gets the normal circle.
        val background = when {
            gradeValue == null -> R.drawable.fragment_grades_grade_circle_not_yet_passed
            passesGrade == false -> R.drawable.fragment_grades_grade_rectangle_fail
            else -> R.drawable.fragment_grades_grade_circle
        }

        gradeText.background = ColorResolver.resolve(context, background)

        // current info
        val lecturerName: String? = grade.grader?.run {
            if (firstName != null && lastName != null) {
                return@run "$firstName $lastName"
            }
            return@run null
        }

        // Unlike canEdit, a missing session counts as closed here: with no session the card is
        // editable, yet the why-not-editable line is hidden.
        val sessionOpen = grade.session?.isOpen == true

        // why not editable
        if (sessionOpen) {
            val reason = context.getString(R.string.fragment_grades_why_not_editable)
            // Null when the grade gives no reason.
            val reasonExplanation = grade.whyCannotEditGrade?.let { whyCannotEdit ->
                when (whyCannotEdit) {
                    WhyCannotEditGrade.RESIGNATION ->
                        context.getString(R.string.fragment_grades_not_editable_resignation)
                    WhyCannotEditGrade.INACTIVE_LINKS ->
                        context.getString(R.string.fragment_grades_not_editable_inactive_links)
                    WhyCannotEditGrade.INACTIVE_LINKS_ONLY,
                    WhyCannotEditGrade.INACTIVE_LINK ->
                        context.getString(R.string.fragment_grades_not_editable_inactive_links_only)
                    WhyCannotEditGrade.INACTIVE_STUDENT ->
                        context.getString(R.string.fragment_grades_not_editable_inactive_student)
                    WhyCannotEditGrade.MISSING_WRITE_ACCESS ->
                        context.getString(R.string.fragment_grades_not_editable_missing_write_access)
                }
            }
            whyNotEditable.setInfo(reason, reasonExplanation)
        } else {
            whyNotEditable.visibility = View.GONE
        }

        val editLabel = context.getString(R.string.fragment_grades_lecturer)
        // A timestamp that DateUtils cannot parse is dropped, leaving only the grader's name.
        val lastUpdate = grade.lastUpdated?.let { DateUtils.parse(it)?.time }
        val lastUpdateString = lastUpdate?.let { DateUtils.format(it, "yyyy-MM-dd HH:mm") }
        // Joins grader name and date on separate lines, skipping nulls; with neither, the result
        // is empty and the blank check below passes null instead.
        val editInfo = TextUtils.join("\n", listOfNotNull(lecturerName, lastUpdateString))

        currentGradeInfo.setInfo(editLabel, editInfo.takeUnless { it.isBlank() })

        // comments
        val publicCommentTitle: String
        val privateCommentTitle: String
        // Editable cards use the edit-wording titles for both comments; read-only cards use the
        // plain ones.
        if (canEdit) {
            publicCommentTitle = context.getString(R.string.fragment_grades_public_comment_edit)
            publicComment.setTitleAndHint(publicCommentTitle, null)

            privateCommentTitle = context.getString(R.string.fragment_grades_private_comment_edit)
            privateComment.setTitleAndHint(privateCommentTitle, null)
        } else {
            publicCommentTitle = context.getString(R.string.fragment_grades_public_comment)
            publicComment.setTitleAndHint(publicCommentTitle, null)

            privateCommentTitle = context.getString(R.string.fragment_grades_private_comment)
            privateComment.setTitleAndHint(privateCommentTitle, null)
        }

        publicComment.setComment(grade.comment, canEdit)
        privateComment.setComment(grade.privateComment, canEdit)

        // The listener is attached even when the button is hidden.
        saveButton.visibility = if (canEdit) View.VISIBLE else View.GONE
        // Values are read at click time from the latest bind and the current inputs. The report id
        // prefers the session's exam report and falls back to examrepId; any missing id becomes an
        // empty string.
        saveButton.setOnClickListener {
            setSaving(true)
            onGradeSaveRequested(
                GradeSaveRequest(
                    currentGrade.user?.id ?: "",
                    currentGrade.session?.grade?.examReport?.id ?: currentGrade.session?.examrepId ?: "",
                    currentGrade.session?.number?.toString() ?: "",
                    gradeSelect.selection,
                    publicComment.text,
                    privateComment.text,
                )
            )
        }

        // Options are set even while hidden, preselecting the current grade's symbol; GradeValues
        // without a symbol are left out.
        gradeSelect.visibility = if (canEdit) View.VISIBLE else View.GONE
        gradeSelect.setOptions(possibleGrades.mapNotNull { it.symbol }, grade.gradeValue?.symbol)
        // Re-enables a button that a previous save on this view left disabled.
        setSaving(false)
        setExpandable(canEdit)
        return this
    }

    /**
     * Installed on the header in place of the toggle, so clicking a read-only card with no details
     * does nothing.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(view: View) { }
    }

    /**
     * One stateless instance is shared by every view in every card.
     */
    private object HideKeyboardTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            FragmentNavigator.hideKeyboard(v)
            return false
        }
    }
}
