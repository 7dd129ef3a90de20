/*
 * A compound LinearLayout that inflates a title and an editable text field, then reads its title,
 * hint and input type from XML attributes when it is built. After that, setComment moves the field
 * between three states: editable, read-only, and hidden. The flag from that call is exposed
 * read-only as editable, and text returns whatever the field holds at the moment. A click listener
 * built from this view is attached to the whole layout.
 */
package pl.edu.velvaro.mobilny.protocols.views

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.colors.ColorResolver
import app.drawer.CollapsibleStyleable
import app.grades.edit.CommentFocusClickListener
import pl.edu.uj.mobilny.R

class CommentView @JvmOverloads constructor(
        context: Context, attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet, 0) {
    private val titleView: TextView
    val textField: EditText
    var editable = false
        private set

    init {
        LayoutInflater.from(context)
                .inflate(R.layout.fragment_grade_comment, this)
        titleView = findViewById(R.id.commentTitle)
        textField = findViewById(R.id.commentText)
        // Attribute indices: 0 = hint, 1 = title, 2 = input type
        val attributes = context.theme.obtainStyledAttributes(attributeSet, CollapsibleStyleable.commentViewAttrs, 0, 0)
        try {
            // A missing title becomes an empty string. A missing hint stays null, so
            // setTitleAndHint keeps the layout's own hint.
            val title = attributes.getString(1) ?: ""
            setTitleAndHint(title, attributes.getString(0))
            if (attributes.hasValue(2)) {
                // Any value other than 0 or 1, including the -1 default, leaves the layout's input
                // type as it is.
                val type = attributes.getInt(2, -1)
                if (type == 0) {
                    textField.inputType = InputType.TYPE_CLASS_TEXT
                }
                if (type == 1) {
                    // The decimal and signed flags let the keyboard accept values such as "-2.5".
                    textField.inputType = InputType.TYPE_CLASS_NUMBER or
                            InputType.TYPE_NUMBER_FLAG_DECIMAL or
                            InputType.TYPE_NUMBER_FLAG_SIGNED
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even when reading an attribute throws.
            attributes.recycle()
        }
        setOnClickListener(CommentFocusClickListener(this))
    }

    /**
     * In editable mode the view is shown with the edit-text background, even when comment is null
     * (the field is then empty). In read-only mode a null or blank comment clears the field and
     * hides the whole view, so no empty row takes space. Any other comment is shown on a
     * transparent background. The method returns this so calls can be chained.
     */
    fun setComment(comment: String?, editable: Boolean): CommentView {
        textField.isEnabled = editable
        this.editable = editable
        if (editable) {
            textField.setText(comment ?: "", TextView.BufferType.EDITABLE)
            val resources = context.resources
            textField.background = resources.getDrawable(R.drawable
                    .appcompat_edit_text_holo_light, context.theme)
            textField.isEnabled = true
            visibility = View.VISIBLE
        } else if (comment == null || comment.isBlank()) {
            textField.setText("", TextView.BufferType.EDITABLE)
            textField.background = ColorDrawable(ColorResolver.colorOf(context, android.R.color.transparent))
            textField.isEnabled = false
            visibility = View.GONE
        } else {
            textField.setText(comment, TextView.BufferType.EDITABLE)
            textField.background = ColorDrawable(ColorResolver.colorOf(context, android.R.color.transparent))
            textField.isEnabled = false
            visibility = View.VISIBLE
        }
        return this
    }

    fun setTitleAndHint(title: String, hint: String?) {
        titleView.text = title
        if (hint != null) {
            textField.hint = hint
        }
    }

    val text: String
        get() = textField.text.toString()

    /**
     * A null value keeps the current text. Unlike setComment, this does not change the editable
     * state, background or visibility.
     */
    fun setContentText(value: String?) {
        if (value == null) return
        textField.setText(value, TextView.BufferType.EDITABLE)
    }
}
