// Stand-in for the bar-chart library's x-axis renderer: draws the x axis labels of a bar chart.
// Subclasses may override drawLabels (where the labels go) and call drawLabel (draw one label).
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    /** The chart's view port. */
    protected ViewPortHandler mViewPortHandler;

    /** The transformer from values to pixels. */
    protected Transformer mTrans;

    /** The x axis whose labels are drawn. */
    protected XAxis mXAxis;

    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer transformer) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = transformer;
    }

    /** Draws the labels above or below the content, as the axis' position says. */
    public void renderAxisLabels(Canvas canvas, float density) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        labelPaint.setColor(mXAxis.getTextColor());
        labelPaint.setTextSize(mXAxis.getTextSize() * density);
        RectF content = mViewPortHandler.getContentRect();
        float gap = 4f * density;
        if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
            drawLabels(canvas, content.top - gap, new MPPointF(0.5f, 1f));
        } else {
            drawLabels(canvas, content.bottom + gap, new MPPointF(0.5f, 0f));
        }
    }

    /** Draws a label at every whole x value shown. */
    protected void drawLabels(Canvas canvas, float pos, MPPointF anchor) {
        for (int x = (int) Math.ceil(mTrans.getXMin()); x <= Math.floor(mTrans.getXMax()); x++) {
            float[] point = {x, 0f};
            mTrans.pointValuesToPixel(point);
            if (mViewPortHandler.isInBoundsX(point[0])) {
                drawLabel(canvas, mXAxis.getValueFormatter().getFormattedValue(x), point[0], pos, anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    /** Draws one label with its anchor point at (x, y), turned by angleDegrees around it. */
    protected void drawLabel(Canvas canvas, String label, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float width = labelPaint.measureText(label);
        float height = metrics.descent - metrics.ascent;
        if (angleDegrees != 0f) {
            // A turned label hangs from its anchor along the turned direction, so its whole
            // bounding box stays on the anchor's side.
            double radians = Math.toRadians(angleDegrees);
            float boxHeight = (float) (Math.abs(width * Math.sin(radians)) + Math.abs(height * Math.cos(radians)));
            float centerY = y + (0.5f - anchor.y) * boxHeight;
            canvas.save();
            canvas.rotate(angleDegrees, x, centerY);
            canvas.drawText(label, x - width / 2f, centerY - (metrics.ascent + metrics.descent) / 2f, labelPaint);
            canvas.restore();
        } else {
            float left = x - anchor.x * width;
            float top = y - anchor.y * height;
            canvas.drawText(label, left, top - metrics.ascent, labelPaint);
        }
    }

    /** Height in pixels that the turned labels need (for the chart's offsets). */
    public float labelBlockHeight(Iterable<String> labels, float density) {
        labelPaint.setTextSize(mXAxis.getTextSize() * density);
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        double radians = Math.toRadians(mXAxis.getLabelRotationAngle());
        float max = height;
        for (String label : labels) {
            float width = labelPaint.measureText(label);
            float box = (float) (Math.abs(width * Math.sin(radians)) + Math.abs(height * Math.cos(radians)));
            max = Math.max(max, box);
        }
        return max;
    }
}
