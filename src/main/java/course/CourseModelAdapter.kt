/*
 * Specializes the generic ModelBase for CourseModel values, adding no members.
 */
package course

import model.ModelBase

class CourseModelAdapter : ModelBase<CourseModel>()
