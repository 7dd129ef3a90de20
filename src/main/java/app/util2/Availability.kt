/*
 * Declares one contract: implementers report through isAvailable whether they are available.
 */
package app.util2

interface Availability {
	fun isAvailable(): Boolean
}
