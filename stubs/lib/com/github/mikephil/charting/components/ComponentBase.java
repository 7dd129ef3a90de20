// Stand-in for the bar-chart library's common base of chart parts (axes, description, legend):
// whether the part is shown, its text colour and its text size.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    /** Whether the part is drawn. */
    public boolean a = true;

    /** Text colour of the part's labels. */
    public int e = Color.BLACK;

    /** Text size in dp. */
    protected float textSizeDp = 10f;

    /** Sets the text size in dp. */
    public void a(float sizeDp) {
        textSizeDp = sizeDp;
    }

    public float getTextSizeDp() {
        return textSizeDp;
    }
}
