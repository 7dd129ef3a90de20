package app.grades.edit

import android.content.Context
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import app.grades.GradeSaveRequest
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.dashboard.views.UserInfoView
import pl.edu.velvaro.mobilny.tests.views.TestNodeInfoView

internal class GradeEditScrollView(context: Context) : NestedScrollView(context, null, 0) {

    var onGradeEditRequested: ((GradeSaveRequest) -> Unit) = {}

    private val gradeContainer: LinearLayout
    private val studentView: UserInfoView
    private val courseInfo: TestNodeInfoView

    init {
        // The layout is inflated with this view as its parent, so its root is attached here and
        // the lookups below search that tree.
        LayoutInflater.from(context).inflate(R.layout.fragment_grade_edit, this)

        // grade containers
        gradeContainer = findViewById(R.id.gradeContainer)

        // relevant information
        studentView = findViewById(R.id.studentView)
        courseInfo = findViewById(R.id.courseInfo)
    }

}
