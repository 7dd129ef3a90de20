package app.grades.edit

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.tests.views.GradesChartView

/**
 * Represents course and mark details,
 * with an extended container that can be expanded.
 */
class GradesListInfoView: RelativeLayout {
    constructor(context: Context): super(context, null, 0)

    /**
     * Layout elements
     */
    val titleContainer: RelativeLayout
    val extendedContainer: LinearLayout
    val informationContainer: LinearLayout

    val titleText: TextView
    val courseIdText: TextView
    val termIdText: TextView

    /**
     * Button which shows or hides the extended container
     */
    val showMoreButton: ImageView

    /**
     * Graphical chart
     */
    val chart: GradesChartView

    /**
     * Takes xml and uses it to inflate into this view the layout present in
     * fragment_protocol_grades_list_info.xml
     * Then gets parts of the layout to put data in them later.
     */
    init {
        // Inflating with this as root attaches the layout as children, so the lookups below must
        // come after it.
        LayoutInflater.from(context).inflate(R.layout.fragment_protocol_grades_list_info, this)
        titleContainer = this.findViewById(R.id.titleContainer)
        extendedContainer = this.findViewById(R.id.extendedContainer)
        // informationContainer and chart are looked up inside extendedContainer, and the title
        // views inside titleContainer, so those ids must sit under those parents.
        informationContainer = extendedContainer.findViewById(R.id.informationContainer)
        titleText = titleContainer.findViewById(R.id.title)
        courseIdText = titleContainer.findViewById(R.id.courseId)
        termIdText = titleContainer.findViewById(R.id.termId)
        showMoreButton = titleContainer.findViewById(R.id.btnShowMoreInfo)
        chart = extendedContainer.findViewById(R.id.chart)


        /**
         * The button starts in the collapsed state
         */
        showMoreButton.contentDescription = context.getString(R.string.accessibility_expand)
    }
}
