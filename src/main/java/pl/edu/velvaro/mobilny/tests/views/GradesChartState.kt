package pl.edu.velvaro.mobilny.tests.views

/**
 * What an AsyncGradesChartView shows: the spinner, the chart, the "no statistics" text, or nothing.
 */
enum class GradesChartState {
    LOADING,
    SHOW,
    NO_DATA,
    HIDDEN
}
