/*
 * Loads the test node named by the "TEST_NODE_CURRENT" argument, asking for the fields that the
 * task-points and grade views need, and looks up the node's grade type when it has grade details.
 * Caching is turned off, so every load asks the API again.
 */
package pl.edu.velvaro.mobilny.welranor

import android.os.Bundle
import app.garlezo.TestGradingModel
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.usosapi.getGradeType
import pl.edu.velvaro.mobilny.usosapi.getTestsNode

class TestGradingViewModel(arguments: Bundle) : UsosViewModel<TestGradingModel>(arguments) {

    /**
     * A missing "TEST_NODE_CURRENT" argument throws here when the view model is created.
     */
    val currentNodeId = arguments.getString("TEST_NODE_CURRENT")!!
  override val isCacheEnabled = false

  override suspend fun downloadModel(): TestGradingModel {

    val node = getTestsNode(
            currentNodeId,
          listOf(
                  "id",
                  "name",
                  "type",
                  "description",
                  "parent_id",
                  "visible_for_students",
                  "task_node_details[points_min|points_max|points_precision|all_students_points[points|automatic_points|comment|grader|student|last_changed|is_editable]]",
                  "grade_node_details[grade_type|algorithm_description|all_students_grades[grade_value|automatic_grade_value|comment|private_comment|grader|last_changed|student|is_editable]]"
          )
      )

    // The grade type stays null for nodes without grade details or without a grade type id.
    val gradeType = node.gradeNodeDetails?.gradeType?.id?.getGradeType()

    return TestGradingModel(node, gradeType)
  }
}
