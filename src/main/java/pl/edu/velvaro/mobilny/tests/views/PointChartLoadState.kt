package pl.edu.velvaro.mobilny.tests.views

/**
 * What an AsyncPointChartView shows: the spinner, the chart or the "no statistics" text.
 */
enum class PointChartLoadState {
    LOADING,
    SHOW,
    NO_DATA
}
