// Stand-in for the bar-chart library's bar entry: one bar at position x with height y.
package x2;

public class c_2 {

    private final float x;
    private final float y;

    public c_2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
