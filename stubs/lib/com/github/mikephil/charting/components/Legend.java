// Stand-in for the bar-chart library's legend. The app only switches it off (setEnabled); this
// stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
