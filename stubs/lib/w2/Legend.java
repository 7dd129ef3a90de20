// Stand-in for the bar-chart library's legend. The app only switches it off (field a); this
// stand-in draws no legend.
package w2;

public class Legend extends ComponentBase {
}
