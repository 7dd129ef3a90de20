// Stand-in for the bar-chart library's bar data set: the entries with their bar colour and the
// formatter, colour and size of the values drawn at the bars.
package x2;

import android.graphics.Color;
import java.util.ArrayList;
import java.util.List;

public class b_2 {

    private final List<c_2> entries;
    private final String label;
    private y2.c_2 valueFormatter;
    private int valueTextColor = Color.BLACK;
    private float valueTextSizeDp = 9f;
    private int color = 0xFF5C8DD6;

    public b_2(List<c_2> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    /** Sets the formatter of the values drawn at the bars. */
    public void v(y2.c_2 formatter) {
        valueFormatter = formatter;
    }

    /** Sets the colour of the values drawn at the bars. */
    public void S(int textColor) {
        valueTextColor = textColor;
    }

    /** Sets the size (dp) of the values drawn at the bars. */
    public void T(float sizeDp) {
        valueTextSizeDp = sizeDp;
    }

    /** Sets the bar colour. */
    public void R(int barColor) {
        color = barColor;
    }

    public List<c_2> getEntries() {
        return entries;
    }

    public String getLabel() {
        return label;
    }

    public y2.c_2 getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new y2.c_2();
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
