// Stand-in for the bar-chart library's chart description: a text drawn in the chart's lower
// right corner (the app sets it empty, which draws nothing).
package w2;

public class c_2 extends ComponentBase {

    /** The description text. */
    public String f = "";
}
