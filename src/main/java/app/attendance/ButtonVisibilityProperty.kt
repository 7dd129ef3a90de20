/*
 * Names a bound, settable Boolean property used for button visibility.
 */
package app.attendance

import kotlin.reflect.KMutableProperty0

internal typealias ButtonVisibilityProperty = KMutableProperty0<Boolean>
