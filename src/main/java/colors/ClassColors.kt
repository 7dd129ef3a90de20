package colors

import android.content.Context
import androidx.core.content.ContextCompat
import oa.ColorPalette
import pl.edu.uj.mobilny.R

/**
 * The colours of class types (res/xml/tt_colors.xml, loaded into ColorPalette at start).
 */
object ClassColors {
    /** The colour of a class type id; unknown ids get timetable_default. */
    val timetableColor: (String?, Context) -> Int = { classTypeId, context ->
        ColorPalette.colorsByClassType[classTypeId] ?: ContextCompat.getColor(context, R.color.timetable_default)
    }
}
