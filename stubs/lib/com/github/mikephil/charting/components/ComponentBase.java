// Stand-in for the bar-chart library's common base of chart parts (axes, description, legend):
// whether the part is shown, its text colour and its text size.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {

    /** Whether the part is drawn. */
    private boolean enabled = true;

    /** Text colour of the part's labels. */
    private int textColor = Color.BLACK;

    /** Text size in dp. */
    private float textSizeDp = 10f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /** The text size in dp. */
    public float getTextSize() {
        return textSizeDp;
    }

    /** Sets the text size in dp. */
    public void setTextSize(float sizeDp) {
        textSizeDp = sizeDp;
    }
}
