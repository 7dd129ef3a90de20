package course.tests

import model.ModelBase

/**
 * Binds ModelBase to TestTreeModel, adding no behaviour of its own.
 */
internal class TestTreeModelCache : ModelBase<TestTreeModel>()
