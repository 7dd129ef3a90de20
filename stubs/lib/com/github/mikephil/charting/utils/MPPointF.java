// Stand-in for the bar-chart library's point: here the anchor of a label, as fractions of the
// label's width (x) and height (y) that sit on the drawing position.
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
