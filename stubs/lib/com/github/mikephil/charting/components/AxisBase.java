// Stand-in for the bar-chart library's common axis settings, as the app's chart views set them.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    /** Formats the axis labels; null means the default formatter. */
    private ValueFormatter valueFormatter;

    /** Colour of the grid and axis lines. */
    private int gridColor = Color.GRAY;

    /** How many labels the axis aims at. */
    private int labelCount = 6;

    /** Whether exactly labelCount labels are drawn (forced), spread evenly. */
    private boolean forceLabels = false;

    /** Whether grid lines are drawn at the labels. */
    private boolean drawGridLines = true;

    /** Whether the axis line is drawn. */
    private boolean drawAxisLine = true;

    /** Whether the axis minimum was set (setAxisMinimum), and its value. */
    public boolean hasMinimum = false;
    public float minimum = 0f;

    /** Smallest step between two labels, 0 for none. */
    public float granularity = 0f;

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return drawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    /** The formatter used for the labels. */
    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter();
        }
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Sets the axis minimum. */
    public void setAxisMinimum(float min) {
        hasMinimum = true;
        minimum = min;
    }

    /** Sets the smallest step between two labels. */
    public void setGranularity(float step) {
        granularity = step;
    }

    /** Sets the label count, forced or not. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public boolean isForceLabelsEnabled() {
        return forceLabels;
    }
}
