package app.drawer

import pl.edu.uj.mobilny.R

/**
 * The attribute sets of the app's own views (res/values/attrs_ui.xml), read by index.
 */
object CollapsibleStyleable {
    val SummaryView: IntArray = R.styleable.SummaryView
    val TimetableLayout: IntArray = R.styleable.TimetableLayout
    val attrs: IntArray = R.styleable.CollapsibleDescriptionView
    val attributes: IntArray = R.styleable.AttendanceModeGroup
    val commentViewAttrs: IntArray = R.styleable.CommentView
    val htmlInfoViewAttrs: IntArray = R.styleable.HtmlInfoView
    val seeMoreInfoViewAttrs: IntArray = R.styleable.SeeMoreInfoView
}
