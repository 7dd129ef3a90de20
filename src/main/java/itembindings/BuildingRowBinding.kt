package itembindings

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import pl.edu.uj.mobilny.databinding.BuildingFacultyItemBinding

/**
 * The rows of a building's page: a faculty (inflated from building_faculty_item: name, logo) or a
 * phone number (fragment_common_phone_number's views, given: number and description).
 */
class BuildingRowBinding(
    private val rootView: LinearLayout,
    val rootLayout: LinearLayout,
    val description: TextView,
    val textView: TextView,
    val imageView: ImageView = ImageView(rootView.context)
) : ViewBinding {

    override fun getRoot(): LinearLayout = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): BuildingRowBinding {
            val row = BuildingFacultyItemBinding.inflate(inflater, parent, attachToParent)
            return BuildingRowBinding(row.root, row.root, row.description, row.textView, row.imageView)
        }
    }
}
