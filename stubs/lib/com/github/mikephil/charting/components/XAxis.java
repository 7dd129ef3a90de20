// Stand-in for the bar-chart library's x axis: label rotation and position besides the common
// axis settings.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /** Where the labels go: above or below the bars. */
    public enum XAxisPosition {
        TOP,
        BOTTOM
    }

    /** Label rotation in degrees. */
    private float labelRotationAngle = 0f;

    private XAxisPosition position = XAxisPosition.TOP;

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
