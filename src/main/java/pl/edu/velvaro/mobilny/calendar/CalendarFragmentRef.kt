package pl.edu.velvaro.mobilny.calendar

/**
 * The calendar screen, for the helpers that act on its views.
 */
internal class CalendarFragmentRef(val fragment: CalendarFragment)
