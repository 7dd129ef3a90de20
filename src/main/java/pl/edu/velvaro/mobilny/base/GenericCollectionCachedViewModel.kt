/*
 * Keeps one model per secondary key inside a shared dictionary stored under cacheKey. Reads fetch
 * the dictionary and look up cacheKey2; writes load or create the dictionary, put the model and
 * save it back.
 */
package pl.edu.velvaro.mobilny.base

import model.LangDictUtils
import models.TimestampedModel
import android.os.Bundle
import store.ApiVersionStore
import kotlin.reflect.KClass

abstract class GenericCollectionCachedViewModel<K, M : TimestampedModel,
    C : LangDictUtils<K, M>>(arguments: Bundle, private val cacheClass: KClass<C>) :
  UsosViewModel<M>(arguments) {
  final override val isCacheEnabled: Boolean = true

  protected abstract val cacheKey2: K

  @Suppress("UNCHECKED_CAST")
  final override fun loadCachedModel(): M? {
    val cache = ApiVersionStore.load(cacheKey) as LangDictUtils<K, M>?
    return cache?.get(cacheKey2)
  }

  @Suppress("UNCHECKED_CAST")
  final override fun cacheModel(model: M) {
    // Any update of a single element rewrites the whole cache to storage.
    val cache = (ApiVersionStore.load(cacheKey)
      ?: cacheClass.java.newInstance()) as LangDictUtils<K, M>
    cache.put(cacheKey2, model)
    ApiVersionStore.save(cacheKey, cache)
  }
}
