/*
 * Click handler for a comment widget: when the comment is editable, a click focuses its text field
 * and asks the input method to show the soft keyboard.
 */
package app.grades.edit

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.core.ServiceLocator
import pl.edu.velvaro.mobilny.protocols.views.CommentView

class CommentFocusClickListener(private val commentView: CommentView) : View.OnClickListener {
    override fun onClick(v: View) {
        // A read-only comment ignores the click.
        if (commentView.editable) {
            commentView.textField.requestFocus()
            val imm = ServiceLocator.getService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(commentView.textField, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
