/*
 * Removes the adapter from the owner fragment's list view whenever the calendar view asks to clear
 * it.
 */
package pl.edu.velvaro.mobilny.calendar

import calendarview.CalendarView

internal class CalendarListClearer(private val owner: CalendarFragmentRef) : CalendarView.AdapterListener {
    override fun clearAdapter() {
        val fragment = owner.fragment
        val recyclerView = fragment.binding.listView
        recyclerView.adapter = null
    }
}
