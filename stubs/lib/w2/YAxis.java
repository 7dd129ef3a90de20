// Stand-in for the bar-chart library's value (y) axis: which side of the chart it belongs to,
// besides the common axis settings.
package w2;

public class YAxis extends AxisBase {

    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    /** The side this axis belongs to (LEFT or RIGHT); the key of the chart's transformer. */
    public final int K;

    /** A display flag the app sets; kept, drawn the same either way. */
    public boolean E = false;

    public YAxis(int side) {
        K = side;
    }
}
