// Stand-in for the bar-chart library's x-axis renderer: draws the x axis labels of a bar chart.
// Subclasses may override v (where the labels go) and call u (draw one label).
package e3;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import f3.c_2;
import f3.e_2;
import w2.h_2;

public class g_2 {

    /** The chart's view port. */
    protected f3.g_2 c;

    /** The transformer from values to pixels. */
    protected e_2 o;

    /** The x axis whose labels are drawn. */
    protected h_2 t;

    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public g_2(f3.g_2 viewPortHandler, h_2 xAxis, e_2 transformer) {
        c = viewPortHandler;
        t = xAxis;
        o = transformer;
    }

    /** Draws the labels above or below the content, as the axis' position says. */
    public void renderAxisLabels(Canvas canvas, float density) {
        if (!t.a) {
            return;
        }
        labelPaint.setColor(t.e);
        labelPaint.setTextSize(t.getTextSizeDp() * density);
        RectF content = c.getContentRect();
        float gap = 4f * density;
        if (t.E == h_2.POSITION_TOP) {
            v(canvas, content.top - gap, new c_2(0.5f, 1f));
        } else {
            v(canvas, content.bottom + gap, new c_2(0.5f, 0f));
        }
    }

    /** Draws a label at every whole x value shown. */
    protected void v(Canvas canvas, float pos, c_2 anchor) {
        for (int x = (int) Math.ceil(o.getXMin()); x <= Math.floor(o.getXMax()); x++) {
            float[] point = {x, 0f};
            o.e(point);
            if (c.h(point[0])) {
                u(canvas, t.e().b(x), point[0], pos, anchor, t.D);
            }
        }
    }

    /** Draws one label with its anchor point at (x, y), turned by angleDegrees around it. */
    protected void u(Canvas canvas, String label, float x, float y, c_2 anchor, float angleDegrees) {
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
        labelPaint.setTextSize(t.getTextSizeDp() * density);
        Paint.FontMetrics metrics = labelPaint.getFontMetrics();
        float height = metrics.descent - metrics.ascent;
        double radians = Math.toRadians(t.D);
        float max = height;
        for (String label : labels) {
            float width = labelPaint.measureText(label);
            float box = (float) (Math.abs(width * Math.sin(radians)) + Math.abs(height * Math.cos(radians)));
            max = Math.max(max, box);
        }
        return max;
    }
}
