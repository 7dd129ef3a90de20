/*
 * An exception whose message says that calendar permission was not granted.
 */
package app.util2

class CalendarPermissionException : Exception("Calendar permission not granted")
