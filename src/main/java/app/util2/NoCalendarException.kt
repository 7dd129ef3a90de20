/*
 * An exception whose message tells the user they have no calendar.
 */
package app.util2

class NoCalendarException : Exception("You have no calendar")
