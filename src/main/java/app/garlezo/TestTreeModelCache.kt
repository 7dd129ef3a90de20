package app.garlezo

import app.cache.ModelBase

/**
 * Holds TestTreeModel instances; all caching behaviour comes from ModelBase.
 */
class TestTreeModelCache : ModelBase<TestTreeModel>()
