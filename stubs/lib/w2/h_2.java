// Stand-in for the bar-chart library's x axis: label rotation and position besides the common
// axis settings.
package w2;

public class h_2 extends AxisBase {

    /** Position: labels above the bars. */
    public static final int POSITION_TOP = 1;
    /** Position: labels below the bars. */
    public static final int POSITION_BOTTOM = 2;

    /** Label rotation in degrees. */
    public float D = 0f;

    /** Where the labels go: POSITION_TOP or POSITION_BOTTOM. */
    public int E = POSITION_TOP;
}
