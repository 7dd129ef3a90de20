package bindings

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.Guideline
import pl.edu.uj.mobilny.databinding.AttendanceSummaryItemBinding

/**
 * The binding of attendance_summary_item for views already looked up, by name; the views are the
 * ones under rootContainer.
 */
@Suppress("UNUSED_PARAMETER")
fun AttendanceSummaryItemBinding(
    rootContainer: CardView, absentCount: TextView, barrier: Barrier, btnExpand: ImageView, clickableOverlay: View,
    descriptionAbsence: TextView, descriptionIntramural: TextView, descriptionJustified: TextView,
    descriptionRemote: TextView, descriptionUnknown: TextView, groupDetails: LinearLayout, guideline: Guideline,
    intramuralCount: TextView, justifiedCount: TextView, name: TextView, remoteCount: TextView, separator: View,
    unknownCount: TextView, valueAbsence: TextView, valueIntramural: TextView, valueJustified: TextView,
    valueRemote: TextView, valueUnknown: TextView
): AttendanceSummaryItemBinding = AttendanceSummaryItemBinding.bind(rootContainer)
