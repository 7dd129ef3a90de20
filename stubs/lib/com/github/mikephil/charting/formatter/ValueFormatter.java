// Stand-in for the bar-chart library's value formatter (the class the app's chart views and
// label formatters extend): turns an axis or bar value into the label drawn for it.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {

    /** The label for a value; this default drops a trailing ".0" and keeps at most two decimals. */
    public String getFormattedValue(float value) {
        if (value == Math.rint(value) && !Float.isInfinite(value)) {
            return String.valueOf((long) value);
        }
        String text = String.format(java.util.Locale.ROOT, "%.2f", value);
        while (text.endsWith("0")) {
            text = text.substring(0, text.length() - 1);
        }
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }
}
