// Stand-in for the bar-chart library's bar data set: the entries with their bar colour and the
// formatter, colour and size of the values drawn at the bars.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.ValueFormatter;
import java.util.ArrayList;
import java.util.List;

public class BarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private ValueFormatter valueFormatter;
    private int valueTextColor = Color.BLACK;
    private float valueTextSizeDp = 9f;
    private int color = 0xFF5C8DD6;

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    /** Sets the formatter of the values drawn at the bars. */
    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** Sets the colour of the values drawn at the bars. */
    public void setValueTextColor(int textColor) {
        valueTextColor = textColor;
    }

    /** Sets the size (dp) of the values drawn at the bars. */
    public void setValueTextSize(float sizeDp) {
        valueTextSizeDp = sizeDp;
    }

    /** Sets the bar colour. */
    public void setColor(int barColor) {
        color = barColor;
    }

    public List<BarEntry> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public ValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new ValueFormatter();
        }
        return valueFormatter;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getValueTextSizeDp() {
        return valueTextSizeDp;
    }

    public int getColor() {
        return color;
    }
}
