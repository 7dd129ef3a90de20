/*
 * Builds the grading screen for one test node: a header with the node's limits, then one row per
 * student with their points or grade, limited to a single student when a student id is passed in.
 * createItems turns the TestGradingModel loaded by TestGradingViewModel into list items, each
 * carrying its real payload under "LIST_CONTENT". createAdapter unpacks those payloads for
 * TestGradingAdapter. The adapter's callbacks start coroutines in lifecycleScope that save grades,
 * save points or change the node's visibility.
 */
package pl.edu.velvaro.mobilny.welranor

import adapters.ListContent
import adapters.TestGradingAdapter
import adapters.TestNodeHeader
import adapters.TestStudentGrade
import adapters.TestStudentPoints
import app.garlezo.SetTestGradeAction
import app.garlezo.SetTestPointsAction
import app.util2.FragmentNavigator
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.changeNodeVisibility
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.garlezo.TestGradingModel
import genericlist.GenericListItemContent
import genericlist.ListItem
import localization.localized
import course.tests.loadNodeStatistics
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosListFragment
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.entities.examrep.GradeType
import java.math.BigDecimal.ZERO

class TestGradingFragment : UsosListFragment<TestGradingViewModel, TestGradingModel>(
  TestGradingViewModel::class
) {

  override val titleResId = R.string.fragment_employee_tests_task_title
  override val navigationItemId = R.id.nav_none
  override val emptyMessageResId = R.string.fragment_employee_tests_grading_no_items
  override val searchHintResId = R.string.fragment_employee_tests_grading_query_hint
  /**
   * A null value keeps every student's row; otherwise buildPointItems and the grade branch of
   * createItems keep only rows whose student id equals it.
   */
  var studentId : String? = null

  /** The list's binding, where the grading actions show their messages. */
  val listBinding get() = binding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)
        arguments?.getString("TEST_NODE_CURRENT")
        arguments?.getString("TEST_NODE_TITLE")?.run { setTitle(this) }
        // A missing or blank id becomes null, so no filtering happens.
        studentId = arguments?.getString("TEST_USER_ID").takeIf { it!=null && it.isNotBlank()}
        return root
  }

  override fun createItems(model: TestGradingModel): List<ListItem> {
    val node = model.node
    val items = mutableListOf<ListItem>()

    val details = mutableListOf<Pair<String, String?>>()
    val name = node.name.localized()
    // Missing task details count as zero limits and zero precision, so the header then shows a
    // maximum of 0.
    val pointsMin = node.taskNodeDetails?.pointsMin ?: ZERO
    val pointsMax = node.taskNodeDetails?.pointsMax ?: ZERO
    val pointsPrecision = node.taskNodeDetails?.pointsPrecision ?: 0

    // For TASK nodes, each label is paired with "" or null depending on the limits. compareTo
    // ignores the scale, so a minimum of 0.00 counts as zero.
    when (node.type) {
      // For example, a minimum of 0 pairs "" with the max-only label and null with the min-max
      // label, while a minimum of 1.5 does the reverse; a precision of 2 pairs "" with the
      // precision label.
      TestNodeType.TASK -> details.addAll(
        listOf(
          requireContext().getString(
            R.string.fragment_tests_pts_max_limit, pointsMax.toString()
          ) to if (pointsMin.compareTo(ZERO) == 0) "" else null,
          requireContext().getString(
            R.string.fragment_tests_pts_min_max_limit, pointsMin.toString(), pointsMax.toString()
          ) to if (pointsMin.compareTo(ZERO) == 0) null else "",
          requireContext().resources.getQuantityString(
            R.plurals.fragment_employee_tests_precision, pointsPrecision, pointsPrecision
          ) to if (pointsPrecision != 0) "" else null
        )
      )
      else -> {}
    }

    // The header is added first, so items is never empty and items.first() below is always this
    // header; a null visibility flag is shown as hidden.
    items += TestNodeHeader(
          node.id,
          name,
          null,
          null,
          details,
          pointsMax,
          pointsMin,
          node.isVisibleForStudents ?: false,
          node.stats,
          null
      )

      // Grade nodes list grades; task nodes and every other type list points; missing details give
      // no student rows.
      items += when (node.type) {
          TestNodeType.TASK -> buildPointItems(model)
          // A node without an id uses "" in the payload, and a missing grade type falls back to an
          // empty GradeType().
          TestNodeType.CUSTOM_GRADE -> node.gradeNodeDetails?.allStudentsGrades?.filter { if (studentId == null) true else it.student?.id==studentId }?.map {
              GenericListItemContent(
                  TextUtils.join(
                      " ", listOfNotNull(it.student?.lastName, it.student?.firstName)),
                  it.gradeValue?.symbol ?: "",
                      null,
                  emptyList(),
                  bundleOf("LIST_CONTENT" to TestStudentGrade(node.id ?: "", node, it, model.gradeType ?: GradeType()))
              )
          }?.moveSortedBy() ?: emptyList()
          else -> buildPointItems(model)
      }

    // Only the header is wrapped in a GenericListItemContent with an empty title and subtitle;
    // createAdapter later unwraps it like the student rows.
    return listOf(GenericListItemContent(
          "",
          "",
          null,
          emptyList(),
          bundleOf(
            "LIST_CONTENT" to items.first()
          )
      )) + items.drop(1)
  }

  override fun showElements(elements: List<ListItem>) {
    // Sets isEditing to false on every grade or points payload; other items are left as they are.
    elements.map { ((it as? GenericListItemContent)?.arguments?.getSerializable("LIST_CONTENT") as? ListContent) }.forEach {
      (it as? TestStudentGrade)?.isEditing = false
      (it as? TestStudentPoints)?.isEditing = false
    }
    super.showElements(elements)
  }

  override fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
    // Each GenericListItemContent is replaced by its payload and dropped when that payload is not
    // a ListContent; other items pass through unchanged.
    val listItems = elements.mapNotNull {
      if (it is GenericListItemContent) it.arguments.getSerializable("LIST_CONTENT") as? ListContent else it
    }

    // The node type is read from the model loaded now, and is null when nothing has loaded yet.
    val data = viewModel.modelData.value
    val node = data?.node
    return TestGradingAdapter(
        listItems, node?.type, this::loadNodeStatistics, this::onTestGradeUpdated, this::onTestPointsUpdated,
        { nodeId: String, visible: Boolean -> lifecycleScope.launchWhenStarted { saveNodeVisibility(nodeId, visible) } })
  }

  private fun onTestGradeUpdated(grade: TestStudentGrade) {
    // launchWhenStarted suspends the save while the fragment is below the started state and
    // resumes it once started again.
    lifecycleScope.launchWhenStarted {
      saveTestGrade(grade)
    }
  }

  private fun onTestPointsUpdated(points: TestStudentPoints) {
    lifecycleScope.launchWhenStarted {
      saveTestPoints(points)
    }
  }

  /**
   * Both items are cast to GenericListItemContent, so any other item type throws
   * ClassCastException; titles are compared with compareValues, which puts a null title first.
   */
  private class NodeComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
      return compareValues(
          (a as GenericListItemContent).title, ((b as GenericListItemContent).title)
      )
    }
  }

  /**
   * For the rows built here the title is the last name followed by the first name, so the sort
   * goes by last name first.
   */
  private fun List<ListItem>.moveSortedBy() = this.sortedWith(NodeComparator())

  /**
   * listOfNotNull drops a missing name part, so a student with only a last name gets just that as
   * the title; missing points give an empty subtitle.
   */
  fun buildPointItems(model: TestGradingModel): List<ListItem> = model.node.taskNodeDetails?.allStudentsPoints?.filter {
      if (studentId == null) true else it.student?.id==studentId
  }?.map {
      GenericListItemContent(
          TextUtils.join(" ", listOfNotNull(it.student?.lastName, it.student?.firstName)),
          it.points?.toString() ?: "",
          null,
          emptyList(),
          bundleOf("LIST_CONTENT" to TestStudentPoints(model.node.id ?: "" , model.node, it))
      )
    }
    ?.moveSortedBy() ?: emptyList()

  /**
   * The action gets the fragment itself, which exposes listBinding for its messages.
   */
  private suspend fun saveTestGrade(grade: TestStudentGrade) = SetTestGradeAction(this, grade).run()

  private suspend fun saveTestPoints(points: TestStudentPoints) = SetTestPointsAction(this, points).run()

  /**
   * Shows the node to the students or hides it, then reloads; like the tree's visibility change,
   * a refused session goes to the sign-in and another failure shows a message.
   */
  private suspend fun saveNodeVisibility(nodeId: String, visible: Boolean) {
    // Returns without doing anything when no model has loaded yet, since the node type is needed
    // for the request.
    val type = viewModel.modelData.value?.node?.type ?: return
    try {
      changeNodeVisibility(nodeId, type, visible)
    } catch (e: ApiAuthenticationException) {
      // A refused session leads to sign-in and returns early, so no refresh follows.
      fragmentNeedLogin(context)
      return
    } catch (e: ApiException) {
      // Other API failures only show a message and still fall through to the refresh.
      FragmentNavigator.showSnackbar(listBinding.root, R.string.fragment_employee_tests_visibility_change_error)
    }
    // Reloads after both a success and a non-authentication failure, so the list shows the current
    // visibility.
    refreshData()
  }
}
