/*
 * A ConstraintLayout that inflates the attendance_mode_group layout, binds its views by hand and
 * styles its title and count from an attendance mode read from XML attributes. After construction,
 * setInitialItems fills a vertical RecyclerView with numbered StudentListAdapter rows, and
 * setOnItemClickListener supplies the callback that those rows invoke. The callback field is read
 * at click time, so the listener may be set before or after the items. Clicking the root view is
 * handed to ExpandToggleListener.
 */
package pl.edu.velvaro.mobilny.attendance

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attendance.ExpandToggleListener
import app.attendance.StudentListAdapter
import app.colors.ColorResolver
import pl.edu.uj.mobilny.databinding.AttendanceModeGroupBinding
import app.drawer.CollapsibleStyleable
import app.util.findDescendantView
import app.utils.BundleUtils
import genericlist.GenericListItemContent
import localization.UserModel
import pl.edu.uj.mobilny.R

class AttendanceModeGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null)
    : ConstraintLayout(context, attrs, 0) {
    val binding: AttendanceModeGroupBinding

    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with attachToRoot false and then added, so root becomes a child of this view.
        val root: View = inflater.inflate(R.layout.attendance_mode_group, this, false)
        addView(root)
        // Look up the layout's views in order; the first missing one is reported
        var missingId = R.id.count
        var found: AttendanceModeGroupBinding? = null
        val count = findDescendantView(root, R.id.count) as TextView?
        if (count != null) {
            missingId = R.id.expand
            val expand = findDescendantView(root, R.id.expand) as ImageView?
            if (expand != null) {
                missingId = R.id.itemsPresent
                val itemsPresent = findDescendantView(root, R.id.itemsPresent) as RecyclerView?
                if (itemsPresent != null) {
                    missingId = R.id.separator
                    val separator = findDescendantView(root, R.id.separator)
                    if (separator != null) {
                        missingId = R.id.title
                        val title = findDescendantView(root, R.id.title) as TextView?
                        if (title != null) {
                            // The binding exists only when all five views were found; the cast
                            // throws ClassCastException if the layout's root is not a
                            // ConstraintLayout.
                            found = AttendanceModeGroupBinding(root as ConstraintLayout, count, expand, itemsPresent, separator, title)
                        }
                    }
                }
            }
        }
        // If any lookup returned null, found is still null and the exception carries the resource
        // name of missingId.
        binding = found
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))

        context.theme.obtainStyledAttributes(attrs, CollapsibleStyleable.attributes, 0, 0).apply {
            // The attribute at index 0 picks the enum constant by ordinal; with no attribute set
            // getInt returns 0, giving values()[0], and a value past the last ordinal throws
            // ArrayIndexOutOfBoundsException.
            val mode = AttendanceModeKind.values()[getInt(0, 0)]
            // getValue throws NoSuchElementException for a mode that is missing from modeTitles.
            binding.title.text = context.getString(modeTitles.getValue(mode))

            // PRESENT and INTRAMURAL map to the same colour resource, so their counts look alike.
            val color = modeColors.getValue(mode)
            binding.count.setTextColor(ColorResolver.getColor(context, color))
        }
        binding.root.setOnClickListener(ExpandToggleListener(this, context))
        binding.itemsPresent.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    fun setInitialItems(users: List<UserModel>) {
        // The count text is the number of users, e.g. "3" for three students.
        binding.count.text = users.size.toString()
        val contents = ArrayList<GenericListItemContent>(users.size)
        // Positions are 1-based: index 0 is stored as position 1. The first two arguments are
        // empty strings, and each row's data travels only in its bundle.
        users.forEachIndexed { index, student ->
            contents += GenericListItemContent(
                    "", "",
                    arguments = BundleUtils.bundleOf(
                            "position" to index + 1,
                            "student" to student
                    )
            )
        }

        // Each call installs a new adapter, replacing the earlier rows. The click lambda reads
        // "student" back from the row's bundle and calls whatever onListItemClick holds at that
        // moment.
        binding.itemsPresent.adapter = StudentListAdapter(contents) {
            onListItemClick(it.getSerializable("student") as UserModel)
        }
    }

    /**
     * The default is a no-op, so clicks before a listener is set are ignored.
     */
    private var onListItemClick: (UserModel) -> Unit = {}
    fun setOnItemClickListener(onListItemClick: (UserModel) -> Unit) {
        this.onListItemClick = onListItemClick
    }

    companion object {
        val modeColors = mapOf(
                AttendanceModeKind.PRESENT to R.color.attendanceIntramural,
                AttendanceModeKind.INTRAMURAL to R.color.attendanceIntramural,
                AttendanceModeKind.REMOTE to R.color.attendanceRemote,
                AttendanceModeKind.JUSTIFIED to R.color.attendanceJustified,
                AttendanceModeKind.ABSENT to R.color.attendanceAbsence
        )

        val modeTitles = mapOf(
                AttendanceModeKind.PRESENT to R.string.attendance_present_plural,
                AttendanceModeKind.INTRAMURAL to R.string.attendance_intramural_plural,
                AttendanceModeKind.REMOTE to R.string.attendance_remote_plural,
                AttendanceModeKind.JUSTIFIED to R.string.attendance_justified_plural,
                AttendanceModeKind.ABSENT to R.string.attendance_absent_plural
        )
    }
}
