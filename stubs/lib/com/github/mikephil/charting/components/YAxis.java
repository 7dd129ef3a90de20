// Stand-in for the bar-chart library's value (y) axis: which side of the chart it belongs to,
// besides the common axis settings.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    /** The side of the chart an axis belongs to; the key of the chart's transformer. */
    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    private final AxisDependency axisDependency;

    /** A display flag the app sets; kept, drawn the same either way. */
    public boolean E = false;

    public YAxis(AxisDependency side) {
        axisDependency = side;
    }

    public AxisDependency getAxisDependency() {
        return axisDependency;
    }
}
