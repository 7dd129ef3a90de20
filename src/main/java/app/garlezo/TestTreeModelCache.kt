/*
 * Binds ModelBase to TestTreeModel without adding any members.
 */
package app.garlezo

import model.ModelBase

class TestTreeModelCache : ModelBase<TestTreeModel>()
