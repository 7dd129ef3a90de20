/*
 * A base row for a test node that inflates a layout chosen by the subclass, with a title strip and
 * an expandable panel. bind fills the row from a TestNodeHeader, and clicking the title toggles
 * the panel with height and arrow animations. Subclasses implement loadStatistics, which bind
 * calls when the panel is already open and which runs again on each expand; the owner supplies the
 * data through onStatisticsLoadRequested. The show/hide button passes clicks to
 * VisibilityFlipClickListener, which changes buttonVisibilityFlip and calls
 * onVisibilityChangedListener.
 */
package app.welranor.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util2.CollapseAnimation
import app.util2.ExpandAnimation
import app.examreport.RotateAnimations
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeStats
import pl.edu.velvaro.mobilny.entities.crstests.TestNodeType
import pl.edu.velvaro.mobilny.protocols.views.InfoLineView
import adapters.TestNodeHeader

abstract class BaseTestNodeView(
    layoutRes: Int,
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    val titleContainer: ViewGroup
    val extendedContainer: LinearLayout
    val informationContainer: LinearLayout

    val titleTextView: TextView
    val termTextView: TextView
    val courseIdTextView: TextView
    val visibilityImageView: ImageView
    val btnMoreInfo: ImageView

    val buttonVisibilityFlip: Button

    /**
     * Set by bind and read by loadStatistics implementations; it stays null until the first bind.
     */
    var currentNode: TestNodeHeader? = null
    var onVisibilityChangedListener: () -> Unit = {}
    /**
     * Receives a node id and a callback that delivers that node's statistics. The default does
     * nothing, so the delivery callback never runs until an owner replaces it.
     */
    var onStatisticsLoadRequested: (String, (List<TestNodeStats>) -> Unit) -> Unit =
        { _, _ -> }

    /**
     * The layout is attached to this view, so every lookup below needs these ids in it. The info
     * container and the flip button are looked up inside extendedContainer, and the text and image
     * views inside titleContainer.
     */
    init {
        LayoutInflater.from(context)
            .inflate(layoutRes, this)

        titleContainer = findViewById(R.id.titleContainer)
        extendedContainer = findViewById(R.id.extendedContainer)
        informationContainer = extendedContainer.findViewById(R.id.informationContainer)

        titleTextView = titleContainer.findViewById(R.id.title)
        termTextView = titleContainer.findViewById(R.id.termId)
        courseIdTextView = titleContainer.findViewById(R.id.courseId)
        visibilityImageView = titleContainer.findViewById(R.id.visibilityImageView)

        btnMoreInfo = titleContainer.findViewById(R.id.btnShowMoreInfo)

        buttonVisibilityFlip = extendedContainer.findViewById(R.id.buttonVisibilityFlip)
    }

    /**
     * Rebinds a row that may be reused, resetting each part rather than assuming it is fresh. It
     * returns the same instance so calls can be chained.
     */
    fun bind(node: TestNodeHeader, type: TestNodeType?): BaseTestNodeView {
        val rawInfo = node.info.filter { it.second != null }
        currentNode = node
        // Clears any rotation the expand arrow kept from an earlier node.
        btnMoreInfo.rotation = 0.0f

        titleTextView.text = node.title

        val courseId = node.courseId
        // A missing course id or term uses GONE so the line takes no space; a reused row shows it
        // again when a value is present.
        if (courseId == null) {
            courseIdTextView.visibility = View.GONE
        } else {
            courseIdTextView.text = courseId
            courseIdTextView.visibility = View.VISIBLE
        }

        val term = node.term
        if (term == null) {
            termTextView.visibility = View.GONE
        } else {
            termTextView.text = term
            termTextView.visibility = View.VISIBLE
        }

        val info = rawInfo.filter { it.second != null }
        // Old info lines are removed first, so rebinding never adds them twice.
        informationContainer.removeAllViews()
        for ((name, value) in info) {
            val infoView = InfoLineView(context)
            // value is non-null here because of the filter on second.
            infoView.setInfo(name, value!!)
            informationContainer.addView(infoView)
        }

        if (info.isNotEmpty()) {
            informationContainer.visibility = View.VISIBLE
        } else {
            informationContainer.visibility = View.GONE
        }

        // type only decides whether the visibility controls are set up; its value is not read
        // further. With null, the button keeps whatever state an earlier bind left.
        if (type != null) {
            val visible = node.visible
            val buttonHintRes = if (visible) {
                R.string.fragment_employee_tests_hide_test
            } else {
                R.string.fragment_employee_tests_show_test
            }
            buttonVisibilityFlip.text = context.getString(buttonHintRes)
            val listItemSrc = if (visible) {
                R.drawable.ic_visibility_grey600_24dp
            } else {
                R.drawable.ic_visibility_off_grey600_24dp
            }
            visibilityImageView.setImageResource(listItemSrc)
            val buttonItemSrc = if (visible) {
                R.drawable.ic_visibility_off_white_24dp
            } else {
                R.drawable.ic_visibility_white_24dp
            }
            buttonVisibilityFlip.background =
                ContextCompat.getDrawable(context, R.drawable.button_primary_background)
            buttonVisibilityFlip.setTextColor(Color.WHITE)
            buttonVisibilityFlip.isEnabled = true
            buttonVisibilityFlip.setCompoundDrawablesWithIntrinsicBounds(buttonItemSrc, 0, 0, 0)
            // The listener captures visible as it is at this bind, so the node must be bound again
            // before the button acts the other way.
            buttonVisibilityFlip.setOnClickListener(VisibilityFlipClickListener(this, visible))
        }

        // A reused row whose panel is still open loads its statistics now, because no click will
        // start the load.
        if (extendedContainer.visibility == View.VISIBLE) {
            loadStatistics()
        }

        titleContainer.setOnClickListener {
            if (extendedContainer.visibility == View.GONE) {
                // Measure the full height at this view's width, then grow from 1px up to it
                extendedContainer.measure(
                    View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.UNSPECIFIED
                )
                val targetHeight = extendedContainer.measuredHeight
                extendedContainer.layoutParams.height = 1
                val expandAnimation =
                    ExpandAnimation.create(extendedContainer, 0, extendedContainer, 1, targetHeight)
                expandAnimation.setAnimationListener(null)
                expandAnimation.duration = 300
                extendedContainer.startAnimation(expandAnimation)
                // Statistics are requested on each expand, so collapsing and reopening asks again
                // while node.stats is still null.
                loadStatistics()
            } else {
                // Collapsing animates from the last measured height down to 0 and makes no
                // statistics request.
                val collapseAnimation =
                    CollapseAnimation.create(extendedContainer, extendedContainer.measuredHeight, 0, null)
                collapseAnimation.duration = 300
                extendedContainer.startAnimation(collapseAnimation)
            }
            // The arrow turns 180 degrees about its centre on both expand and collapse, over 300
            // ms like the panel.
            val rotateAnimation = RotateAnimation(
                0.0f, 180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            RotateAnimations.attachListener(rotateAnimation, null, btnMoreInfo)
            rotateAnimation.duration = 300
            btnMoreInfo.startAnimation(rotateAnimation)
        }

        return this
    }

    /**
     * Has the same effect as assigning onVisibilityChangedListener directly.
     */
    fun setVisibilityListener(listener: () -> Unit) {
        onVisibilityChangedListener = listener
    }

    abstract fun loadStatistics()

}
