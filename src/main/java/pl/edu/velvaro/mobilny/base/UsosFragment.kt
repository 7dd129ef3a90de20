/*
 * Base fragment that wraps a subclass's view in a shared layout holding a progress bar, a
 * swipe-to-refresh container and a no-internet view, and drives them from the view model's
 * LiveData. onCreateView builds the wrapper and hides the main view until data arrives. onResume
 * then starts a fetch or reset. The observers registered in onViewCreated bind the model, route
 * errors and switch which of the three views is visible. wrapperBinding and mainView are only set
 * in onCreateView, so every method touching them must run after it.
 */
package pl.edu.velvaro.mobilny.base

import models.TimestampedModel
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.google.android.material.navigation.NavigationView
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.FragmentBaseBinding
import pl.edu.velvaro.mobilny.MainActivity
import pl.edu.velvaro.mobilny.usosapi.ApiAuthenticationException
import pl.edu.velvaro.mobilny.usosapi.ApiException
import pl.edu.velvaro.mobilny.usosapi.ApiFailureException
import pl.edu.velvaro.mobilny.usosapi.ApiTechnicalBreakException
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import app.util2.showSnackbar
import kotlin.reflect.KClass

/**
 * A [Fragment] dependent on remotely loaded API data of [M] class.
 */
abstract class UsosFragment<VM : UsosViewModel<M>, M : TimestampedModel>(
  vmClass: KClass<VM>
) : Fragment() {
  /**
   * Created on first access of viewModel, with the fragment's arguments or an empty Bundle when
   * none were set.
   */
  private val viewModelLazy: Lazy<VM> = usosViewModel(vmClass) { arguments ?: Bundle.EMPTY }

  val viewModel: VM
    get() = viewModelLazy.value

  /**
   * Read by resetRefreshState; false keeps swipe-to-refresh disabled even after data has loaded.
   */
  protected open val isSwipeRefreshEnabled: Boolean = true

  @get:StringRes
  protected abstract val titleResId: Int

  @get:IdRes
  abstract val navigationItemId: Int

  open val isSearchVisible: Boolean
    get() = false

  /**
   * When true, onResume shows the progress bar and resets the view model on every resume, instead
   * of fetching only while no model is held.
   */
  open val isRefreshOnResume: Boolean
    get() = false

  private val hasMenu = true

  private lateinit var _context: Context
  private lateinit var mainView: View
  lateinit var wrapperBinding: FragmentBaseBinding

  /**
   * The JvmName keeps this getter from clashing with Fragment's own getFragmentManager on the JVM;
   * the cast throws if the host is not a FragmentActivity.
   */
  val fragmentManager: FragmentManager
    @JvmName("_fragmentManager")
    get() = (context as FragmentActivity).supportFragmentManager

  /**
   * Return true once the error is dealt with; false makes the secondaryErrorData observer rethrow
   * it.
   */
  protected open fun handleError(ex: Exception): Boolean = false

  @CallSuper
  protected open fun onBackgroundResults(data: Any) {}

  protected abstract fun createMainView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View

  protected abstract fun bindData(model: M)

  @SuppressLint("UseRequireInsteadOfGet")
  final override fun getContext(): Context {
    if (!::_context.isInitialized) {
      _context = super.getContext()!!
    }
    return _context
  }

  @SuppressLint("UseRequireInsteadOfGet")
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Reassigned on every view creation so a new host replaces a cached old one.
    _context = super.getContext()!!

    // A zero resource id means no title is set or announced.
    titleResId.takeIf { it != 0 }?.let { stringId ->
      activity
        ?.findViewById<Toolbar>(R.id.toolbar)
        ?.run {
          setTitle(stringId)
          activity?.resources?.getString(stringId)
            ?.let(::announceForAccessibility)
        }
    }

    navigationItemId.takeIf { it != 0 }?.let { itemId ->
      activity
        ?.findViewById<NavigationView>(R.id.nav_view)
        ?.setCheckedItem(itemId)
    }

    setHasOptionsMenu(hasMenu)

    // Inflate the layout for this fragment
    val root = inflater.inflate(R.layout.fragment_base, container, false)
    wrapperBinding = FragmentBaseBinding.bind(root)
    with(wrapperBinding) {
      progressBar.isVisible = true

      noInternetInfo.apply {
        isEnabled = true
        isRefreshing = false
        setOnRefreshListener {
          refreshData()
        }
      }
      layoutSwipeRefresh.apply {
        // disable while still loading
        // will be enabled when data is loaded: in updateViewVisibility()
        // this trick prevents swiping before data initially arrives
        isEnabled = false
        isRefreshing = false

        setOnRefreshListener {
          refreshData()
        }
      }

      // The swipe container is passed as parent; addView runs only when createMainView did not
      // attach the view itself, since adding a view that already has a parent throws.
      mainView = createMainView(inflater, layoutSwipeRefresh, savedInstanceState)
      mainView.isVisible = false
      if (mainView.parent == null) {
        layoutSwipeRefresh.addView(mainView)
      }
    }

    setStatusBarColor(
      ContextCompat.getColor(
        requireContext(),
        android.R.color.transparent
      )
    )
    return wrapperBinding.root
  }

  /**
   * Shows the spinner and deletes the view model's cache file; the spinner stays until
   * updateViewVisibility or showProgress resets it.
   */
  fun refreshData() {
    setRefreshing(true)
    viewModel.deleteCacheFile()
  }

  fun setStatusBarColor(color: Int) {
    (activity as MainActivity).supportActionBar?.setBackgroundDrawable(ColorDrawable(color))
  }

  fun setRefreshing(refreshing: Boolean) {
    wrapperBinding.layoutSwipeRefresh.isRefreshing = refreshing
  }

  protected fun setTitle(title: String) {
    activity
      ?.findViewById<Toolbar>(R.id.toolbar)
      ?.run {
        setTitle(title)
        announceForAccessibility(title)
      }
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    val searchItem = menu.findItem(R.id.action_search)
    searchItem?.isVisible = isSearchVisible
  }

  override fun onResume() {
    super.onResume()
    // Without data, or with a forced refresh, only the progress bar is shown.
    if (viewModel.modelData.value == null || isRefreshOnResume) {
      mainView.isVisible = false
      wrapperBinding.noInternetInfo.isVisible = false
      wrapperBinding.progressBar.isVisible = true
    }
    if (isRefreshOnResume) {
      viewModel.reset()
    } else if (viewModel.modelData.value == null) {
      viewModel.fetchModel(viewModel.modelData)
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    viewModel.modelData.observe(viewLifecycleOwner, Observer { modelData ->
      if (modelData != null) {
        onDataLoaded(modelData)
        updateViewVisibility(false)
      }
    })

    // Authentication errors open login, other API errors show a snackbar and switch to the error
    // layout, and anything else is rethrown.
    viewModel.errorData.observe(viewLifecycleOwner, Observer { error ->
      if (error != null) {
        when (error) {
          is ApiAuthenticationException -> {
            fragmentNeedLogin(context)
          }

          is ApiException -> {
            when (error) {
              // inform about error - it might be retryable or not, that handles swipe to refresh
              is ApiFailureException -> {
                showSnackbar(
                  wrapperBinding.root,
                  R.string.message_response_error
                )
              }

              is ApiTechnicalBreakException -> {
                showSnackbar(
                  wrapperBinding.root,
                  R.string.technical_break
                )
              }

              else -> {
                showSnackbar(
                  wrapperBinding.root,
                  error.message ?: getString(R.string.message_response_error)
                )
              }
            }
            updateViewVisibility(true)
          }

          else -> throw error
        }
        // Cleared after handling because LiveData replays its last value to a new observer, e.g.
        // after rotation.
        viewModel.errorData.value = null
      }
    })

    viewModel.statusData.observe(viewLifecycleOwner, Observer(::onBackgroundResults))

    // A secondary error is never cleared, so every delivery goes through handleError again.
    viewModel.secondaryErrorData.observe(viewLifecycleOwner, Observer { error ->
      if (error != null) {
        if (!handleError(error)) {
          throw error
        }
      }
    })
  }

  private fun resetRefreshState() {
    wrapperBinding.layoutSwipeRefresh.isRefreshing = false
    wrapperBinding.layoutSwipeRefresh.isEnabled = isSwipeRefreshEnabled
    wrapperBinding.noInternetInfo.isRefreshing = false
    wrapperBinding.noInternetInfo.isEnabled = true
  }

  private fun onDataLoaded(modelData: M?) {
    // Skips binding once the fragment is leaving or detached, when its views may no longer be
    // shown.
    if (modelData != null && !isRemoving && !isDetached && isAdded) {
      try {
        bindData(modelData)
      } catch (oome: OutOfMemoryError) {
        showSnackbar(
          mainView,
          R.string.message_out_of_memory
        )
      }
    }
  }

  private fun updateViewVisibility(hasException: Boolean) {
    if (isRemoving || isDetached || !isAdded) {
      return
    }
    resetRefreshState()
    wrapperBinding.progressBar.isVisible = false
    // An error with a model already held keeps the main view and hides the no-internet view; an
    // error with no model hides the main view and shows the no-internet view.
    mainView.isVisible = !hasException || viewModel.modelData.value != null
    wrapperBinding.noInternetInfo.isVisible = hasException && viewModel.modelData.value == null
  }

  /**
   * The method shows progressBar, hides other views.
   */
  fun showProgress() {
    // Same lifecycle guard as updateViewVisibility; refresh states are reset so no spinner runs
    // over the progress bar.
    if (isRemoving || isDetached || !isAdded) {
      return
    }
    resetRefreshState()
    mainView.isVisible = false
    wrapperBinding.noInternetInfo.isVisible = false
    wrapperBinding.progressBar.isVisible = true
  }
}
