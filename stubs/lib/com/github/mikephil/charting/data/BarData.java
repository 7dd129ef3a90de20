// Stand-in for the bar-chart library's bar data: the data sets a chart draws and the bar width
// (in x units).
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class BarData {

    /** Bar width in x units (1 is the distance between two neighbouring bars). */
    private float barWidth = 0.85f;

    private final List<BarDataSet> dataSets;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public float getBarWidth() {
        return barWidth;
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    /** True when no data set holds an entry. */
    public boolean isEmpty() {
        for (BarDataSet set : dataSets) {
            if (!set.getEntries().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
