/*
 * Draws x-axis labels only at the fixed data values given in labelPositions, not at the axis's own
 * computed entries. Each value is turned into a pixel x by the chart's transformer. Labels outside
 * the horizontal viewport are skipped, and the rest are formatted by the axis value formatter.
 */
package app.examreport

import android.graphics.Canvas

import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class CustomXAxisRenderer(viewPortHandler: ViewPortHandler, xAxis: XAxis, trans: Transformer, private val labelPositions: FloatArray) : XAxisRenderer(viewPortHandler, xAxis, trans) {
    override fun drawLabels(canvas: Canvas, pos: Float, anchor: MPPointF) {
        val xAxis = this.mXAxis
        val labelRotationAngleDegrees: Float = xAxis.labelRotationAngle
        // pointValuesToPixel works on x,y pairs, so each value goes at an even index and the odd y
        // slots stay zero; [1, 3] becomes [1, 0, 3, 0].
        val positions = FloatArray(labelPositions.size * 2)
        var i = 0
        while (i < positions.size) {
            positions[i] = labelPositions[i / 2]
            i += 2
        }

        this.mTrans.pointValuesToPixel(positions)

        i = 0
        while (i < positions.size) {
            val x = positions[i]
            if (this.mViewPortHandler.isInBoundsX(x)) {
                // The label text comes from the untouched labelPositions value, not from the x
                // that pointValuesToPixel has processed.
                val label: String = xAxis.valueFormatter.getFormattedValue(labelPositions[i / 2])
                this.drawLabel(canvas, label, x, pos, anchor, labelRotationAngleDegrees)
            }
            i += 2
        }
    }
}
