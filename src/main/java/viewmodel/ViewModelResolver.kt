package viewmodel

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import pl.edu.velvaro.mobilny.base.UsosViewModel
import pl.edu.velvaro.mobilny.base.UsosViewModelFactory

/**
 * Finds the view model another screen uses (for example the dashboard's, to refresh it after a
 * change made elsewhere): the newest live one of the class, with the given arguments if any.
 * When no screen has one, a new one is made for the activity.
 */
object ViewModelResolver {
    private val live = mutableListOf<WeakReference<ViewModel>>()

    @Synchronized
    fun register(viewModel: ViewModel) {
        live.removeAll { it.get() == null }
        live.add(WeakReference(viewModel))
    }

    @Synchronized
    fun unregister(viewModel: ViewModel) {
        live.removeAll { it.get() == null || it.get() === viewModel }
    }

    @Synchronized
    private fun <VM : ViewModel> find(vmClass: KClass<VM>, arguments: Bundle?): VM? =
        live.asReversed().mapNotNull { it.get() }.filter { vmClass.isInstance(it) }.firstOrNull { viewModel ->
            arguments == null || viewModel !is UsosViewModel<*> ||
                arguments.keySet().all { key -> arguments.get(key)?.toString() == viewModel.arguments.get(key)?.toString() }
        }?.let { vmClass.java.cast(it) }

    fun <VM : ViewModel> resolve(fragment: Fragment, vmClass: KClass<VM>, arguments: Bundle? = null): VM =
        find(vmClass, arguments)
            ?: ViewModelProvider(fragment.requireActivity(), UsosViewModelFactory(arguments ?: Bundle.EMPTY)).get(vmClass.java)

    inline fun <reified VM : ViewModel> resolve(fragment: Fragment, arguments: Bundle? = null): VM =
        resolve(fragment, VM::class, arguments)

    fun <VM : ViewModel> getViewModel(fragment: Fragment, vmClass: KClass<VM>): VM = resolve(fragment, vmClass)

    fun <VM : ViewModel> findViewModel(fragment: Fragment, vmClass: KClass<VM>, arguments: Bundle?, depth: Int): VM =
        resolve(fragment, vmClass, arguments)
}
