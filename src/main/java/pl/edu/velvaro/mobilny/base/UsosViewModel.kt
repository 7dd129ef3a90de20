/*
 * Base for screens that show one model produced by downloadModel, with an optional stored copy.
 * fetchModel reads the stored copy and posts it if it is still fresh. Otherwise it downloads,
 * stamps, saves and posts a new model in viewModelScope, and reports failures through errorData.
 * reset and deleteCacheFile clear the stored copy and start a new fetch into modelData.
 * updateModel and runTask then change or act on the current model.
 */
package pl.edu.velvaro.mobilny.base

import models.TimestampedModel
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.io.File
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import store.ApiVersionStore
import pl.edu.velvaro.mobilny.MusosApplication
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import viewmodel.ViewModelResolver

abstract class UsosViewModel<M : TimestampedModel>(val arguments: Bundle) : ViewModel(), CoroutineScope {
    // Five minutes.
    open val cacheTimeoutMs: Long = 300000L

    abstract val isCacheEnabled: Boolean

    val modelData = MutableLiveData<M>()
    val statusData = MutableLiveData<Any>()
    val errorData = MutableLiveData<Exception>()
    val secondaryErrorData = MutableLiveData<Exception>()

    fun reset() {
        modelData.postValue(null)
        deleteCacheFile()
    }

    abstract suspend fun downloadModel(): M

    override val coroutineContext
        get() = viewModelScope.coroutineContext

    /**
     * The model counts as expired once more than cacheTimeoutMs has passed since its stamp. With
     * the default 300000, a model stamped 400000 ms ago is downloaded again, and one stamped
     * 100000 ms ago is reused.
     */
    open fun isExpired(model: M): Boolean = Date().time - model.lastUpdateTimestampMs > cacheTimeoutMs

    open fun loadCachedModel(): M? = ApiVersionStore.load(cacheKey)

    fun fetchModel(liveData: MutableLiveData<M>) {
        val cachedModel: M? = if (isCacheEnabled) loadCachedModel() else null

        when {
            cachedModel == null || isExpired(cachedModel) -> {
                // With the API disabled nothing is posted, so an expired stored copy is not shown
                // and liveData keeps its previous value.
                if (UsosApi.isApiDisabled()) return

                viewModelScope.launch {
                    try {
                        val newModel = downloadModel()
                        // The stamp is set after the download, so isExpired measures age from the
                        // time of the fetch.
                        newModel.lastUpdateTimestampMs = Date().time
                        if (isCacheEnabled) cacheModel(newModel)
                        liveData.postValue(newModel)
                        errorData.postValue(null)
                    } catch (e: Exception) {
                        errorData.postValue(e)
                    }
                }
            }
            else -> liveData.postValue(cachedModel)
        }
    }

    /**
     * The key is the runtime subclass name, so differently named subclasses keep separate stored
     * entries.
     */
    open val cacheKey: String
        get() = this::class.qualifiedName ?: ""

    fun deleteCacheFile() {
        val key: String = cacheKey

        try {
            val app = MusosApplication.app
            val cacheDir = app.cacheDir

            val filePath = cacheDir.path + "/" + key
            val file = File(filePath)
            file.delete()
        } catch (e: Throwable) {
            // Ignored.
        }

        // Deleting the cache also starts a fresh fetch into modelData.
        fetchModel(modelData)
    }

    fun runTask(task: suspend () -> Unit) {
        viewModelScope.launch {
            try {
                task()
                errorData.postValue(null)
            } catch (e: Throwable) {
                // A Throwable that is not an Exception is posted as null.
                errorData.postValue(e as? Exception)
            }
        }
    }

    open fun cacheModel(model: M) {
        ApiVersionStore.save(cacheKey, model)
    }

    /**
     * Does nothing until modelData holds a value. It uses setValue, so it must run on the main
     * thread. With notify false the model is changed in place and observers get no update.
     */
    fun updateModel(notify: Boolean = true, block: (M) -> Unit) {
        modelData.value?.let { model ->
            block(model)
            if (isCacheEnabled) cacheModel(model)
            if (notify) modelData.value = model
        }
    }

    override fun onCleared() {
        ViewModelResolver.unregister(this)
    }
}
