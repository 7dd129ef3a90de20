package app.examreport

import android.graphics.Canvas

import f3.c_2
import f3.e_2
import w2.h_2

import java.util.Objects

class CustomXAxisRenderer(viewPortHandler: f3.g_2, xAxis: h_2, trans: e_2, private val labelPositions: FloatArray) : e3.g_2(viewPortHandler, xAxis, trans) {
    override fun v(canvas: Canvas, pos: Float, anchor: c_2) {
        val xAxis = this.t
        val labelRotationAngleDegrees: Float = xAxis.D
        // The array holds two slots per label, with x at even indices and odd slots left at 0.
        // Three labels give six slots, with x at 0, 2 and 4.
        val positions = FloatArray(labelPositions.size * 2)
        var i = 0
        while (i < positions.size) {
            positions[i] = labelPositions[i / 2]
            i += 2
        }

        this.o.e(positions)

        i = 0
        while (i < positions.size) {
            val x = positions[i]
            if (((this.c) as f3.g_2).h(x)) {
                // The label text comes from the untouched labelPositions value, not from the x
                // that o.e has processed.
                val label: String = xAxis.e().b(labelPositions[i / 2])
                Objects.requireNonNull(xAxis)
                this.u(canvas, label, x, pos, anchor, labelRotationAngleDegrees)
            }
            i += 2
        }
    }
}
