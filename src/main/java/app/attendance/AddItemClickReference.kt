/*
 * Wraps a fragment as a no-argument function; invoking it calls that fragment's onAddItemClick.
 */
package app.attendance

import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment

class AddItemClickReference(fragment: AttendanceListFragment) :
  BoundFunctionReference(0, fragment, AttendanceListFragment::class.java, "onAddItemClick", "onAddItemClick()V", 0), Function0<Unit> {
  override fun invoke() {
    (receiver as AttendanceListFragment).onAddItemClick()
  }
}
