package app.attendance

import pl.edu.velvaro.mobilny.attendance.AttendanceListFragment
import app.attendance.BoundFunctionReference as FunctionReferenceImpl

class AddItemClickReference(fragment: AttendanceListFragment) :
  FunctionReferenceImpl(0, fragment, AttendanceListFragment::class.java, "onAddItemClick", "onAddItemClick()V", 0), Function0<Unit> {
  override fun invoke() {
    (receiver as AttendanceListFragment).onAddItemClick()
  }
}
