package app.examreport

import app.util2.CollapseAnimation
import app.util2.ExpandAnimation

/**
 * The expand and collapse animations under the names this package uses.
 */
typealias ExpandAnimator = ExpandAnimation

typealias CollapseAnimator = CollapseAnimation
