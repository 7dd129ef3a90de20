// Stand-in for the bar-chart library's point: here the anchor of a label, as fractions of the
// label's width (x) and height (y) that sit on the drawing position.
package f3;

public class c_2 {

    public float x;
    public float y;

    public c_2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
