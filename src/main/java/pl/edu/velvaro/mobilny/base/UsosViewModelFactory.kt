package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass
import viewmodel.ViewModelResolver

/**
 * The fragment's view model of [vmClass], made on first use through its (arguments: Bundle)
 * constructor with the bundle [arguments] gives.
 */
fun <VM : ViewModel> Fragment.usosViewModel(vmClass: KClass<VM>, arguments: () -> Bundle): Lazy<VM> =
    createViewModelLazy(vmClass, { viewModelStore }, { UsosViewModelFactory(arguments()) })

/**
 * Makes view models through their (arguments: Bundle) constructor.
 */
class UsosViewModelFactory(private val arguments: Bundle) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Bundle::class.java).newInstance(arguments).also(ViewModelResolver::register)
}
