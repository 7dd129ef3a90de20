// Stand-in for the bar-chart library's transformer: maps chart values (x, y) to pixels in the
// view port's content rectangle.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    private final ViewPortHandler viewPort;
    private float xMin = 0f;
    private float xMax = 1f;
    private float yMin = 0f;
    private float yMax = 1f;

    public Transformer(ViewPortHandler viewPort) {
        this.viewPort = viewPort;
    }

    /** Sets the value ranges shown in the view port. */
    public void setRanges(float xMin, float xMax, float yMin, float yMax) {
        this.xMin = xMin;
        this.xMax = xMax > xMin ? xMax : xMin + 1f;
        this.yMin = yMin;
        this.yMax = yMax > yMin ? yMax : yMin + 1f;
    }

    public float xToPixel(float x) {
        RectF c = viewPort.getContentRect();
        return c.left + (x - xMin) / (xMax - xMin) * c.width();
    }

    public float yToPixel(float y) {
        RectF c = viewPort.getContentRect();
        return c.bottom - (y - yMin) / (yMax - yMin) * c.height();
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    /** Turns pairs of values (x at even, y at odd indices) into pixels, in place. */
    public void pointValuesToPixel(float[] points) {
        for (int i = 0; i + 1 < points.length; i += 2) {
            points[i] = xToPixel(points[i]);
            points[i + 1] = yToPixel(points[i + 1]);
        }
    }
}
