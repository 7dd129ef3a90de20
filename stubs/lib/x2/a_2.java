// Stand-in for the bar-chart library's bar data: the data sets a chart draws and the bar width
// (in x units).
package x2;

import java.util.Arrays;
import java.util.List;

public class a_2 {

    /** Bar width in x units (1 is the distance between two neighbouring bars). */
    public float j = 0.85f;

    private final List<b_2> dataSets;

    public a_2(b_2... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<b_2> getDataSets() {
        return dataSets;
    }

    /** True when no data set holds an entry. */
    public boolean isEmpty() {
        for (b_2 set : dataSets) {
            if (!set.getEntries().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
