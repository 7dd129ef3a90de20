/*
 * On click it closes the dialog first, then tells the survey fragment it was dismissed.
 */
package app.surveys

import android.app.Dialog
import android.view.View

import pl.edu.velvaro.mobilny.surveys.SurveyFragment

class DismissClickListener(
    private val fragment: SurveyFragment,
    private val dialog: Dialog
) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
        fragment.notifyDismissed()
    }
}
