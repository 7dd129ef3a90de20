// Stand-in for the bar-chart library's chart description: a text drawn in the chart's lower
// right corner (the app sets it empty, which draws nothing).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    /** The description text. */
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
