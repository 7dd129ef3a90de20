package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pl.edu.uj.mobilny.databinding.FragmentGroupsListBinding
import genericlist.GenericListAdapter
import genericlist.GenericListItemContent
import genericlist.GenericListItemSection
import genericlist.GenericListItemSpace
import genericlist.GenericListNoItems
import genericlist.ListItem
import oa.ColorPalette
import models.TimestampedModel
import pl.edu.uj.mobilny.R
import stickyheaders.ListAdapterHook
import stickyheaders.StickyHeaderDecoration
import app.util.attributeColor
import app.util2.FragmentNavigator
import kotlin.reflect.KClass

/**
 * Base for list screens: bindData builds the full item list once, and every search change
 * refilters that stored list rather than rebuilding it.
 */
abstract class UsosListFragment<VM : UsosViewModel<M>, M : TimestampedModel>(
  vmClass: KClass<VM>
) : UsosFragment<VM, M>(vmClass) {
  lateinit var binding: FragmentGroupsListBinding

  lateinit var searchView: SearchView
  private var stickyHeaderDecoration: StickyHeaderDecoration? = null

  open val isSearchEnabled = true
  open val hasFooter = true
  var filterText = ""
  open val recyclerView: RecyclerView get() = binding.recyclerView

  /**
   * Final, so the search icon is shown exactly when filtering is enabled.
   */
  final override val isSearchVisible: Boolean get() = isSearchEnabled

  open fun hasHeader() = false
  open fun keepUnmatchedItems() = false
  open fun onModelUpdated(model: M) {}
  abstract fun createItems(model: M): List<ListItem>
  abstract val emptyMessageResId: Int
  abstract val searchHintResId: Int
  open fun onListItemClick(arguments: Bundle) {}

  private var elements: List<ListItem> = emptyList()
  /**
   * Lazy because getString needs the fragment attached, which is not yet true at construction.
   */
  private val noItemsItem by lazy {
    GenericListNoItems(getString(emptyMessageResId))
  }

  override fun createMainView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    // Restores a previous query so onPrepareOptionsMenu can reopen the search box with it.
    savedInstanceState?.getString("filter_text")?.let {
      filterText = it
    }

    // Config and inflate view
    val rootView = inflater.inflate(
        R.layout.fragment_groups_list, container, false
    )
    // Requires a non-null container and throws otherwise; the view is added here and also
    // returned.
    container!!.addView(rootView)
    binding = FragmentGroupsListBinding.bind(rootView)
    binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)

    return binding.root
  }

  override fun onPrepareOptionsMenu(menu: Menu) {
    super.onPrepareOptionsMenu(menu)

    val searchMenuItem = menu.findItem(R.id.action_search)
    if (searchMenuItem != null) {
      // Enable search view
      searchView = searchMenuItem.actionView as SearchView
      searchView.maxWidth = Integer.MAX_VALUE
      // A string id of 0 means no hint, so an empty hint is used.
      searchView.queryHint = searchHintResId.takeIf { it != 0 }?.let(::getString) ?: ""

      /* Expand the action view if the filter text isn't empty.
       * This happens for example when the search text
       * was restored from the saved instance state. */
      if (filterText.isNotEmpty()) {
        // The expand and query listeners are attached further down, so they do not fire here; the
        // status bar colour and applyFilter are therefore called directly.
        searchMenuItem.expandActionView()
        setStatusBarColor(attributeColor(context, R.attr.colorPrimaryDark))
        // Type initial text into the search box and apply the filter.
        searchView.setQuery(filterText, true)
        applyFilter()
      }

      // Setup filter change listener
      searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
        override fun onMenuItemActionExpand(item: MenuItem): Boolean {
          // Activate status bar color
          setStatusBarColor(attributeColor(context, R.attr.colorPrimaryDark))
          // Make the search text box visible
          (item.actionView as SearchView).isIconified = false
          return true
        }

        override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
          // De-activate status bar color
          setStatusBarColor(
              ContextCompat.getColor(requireContext(), android.R.color.transparent)
          )
          // Clear the filter and update the UI
          filterText = ""
          // Filtering is applied only through the filterText field, so it is cleared before
          // refreshing the list.
          searchView.setQuery(filterText, true)
          applyFilter()
          val mainFab = wrapperBinding.root
          FragmentNavigator.hide(mainFab)
          return true
        }
      })
      searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String): Boolean {
          // Update the current filter text
          filterText = newText
          // Apply the filter to the current items and display the results
          applyFilter()
          return true
        }

        override fun onQueryTextSubmit(query: String): Boolean {
          // Nothing to do when the query text is submitted
          return false
        }
      })

      // Collapse the search item when the search view is closed
      searchView.setOnCloseListener { searchMenuItem.collapseActionView() }
    }
  }

  fun applyFilter() {
    showElements(filterElements(filterText, elements))
  }

  /**
   * Filter a list of elements.
   *
   * @param query text to use as criteria to filter
   * @param elements items to filter
   */
  open fun filterElements(query: String, elements: List<ListItem>): List<ListItem> {
    // The same locale lowercases both the query and item texts, so case folding matches on both
    // sides.
    val locale = ColorPalette.getLocale()
    val queryLowerCase = query.lowercase(locale)

    val result = mutableListOf<ListItem>()

    when {
      // With search disabled or a blank query, everything passes, including sections.
      !isSearchEnabled || queryLowerCase.isBlank() -> result.addAll(elements)
      else -> {
        // A section is emitted once, just before its first matching content item; sections with no
        // matches are dropped.
        var previousSection: GenericListItemSection? = null
        for (element in elements) {
          when (element) {
            is GenericListItemSpace -> result.add(element)
            is GenericListItemSection -> previousSection = element
            is GenericListItemContent -> {
              if (listOf(element.title, element.description)
                  .plus(element.keywords)
                  .any { text -> text.lowercase(locale).contains(queryLowerCase) }
              ) {
                if (previousSection != null) {
                  result.add(previousSection)
                  previousSection = null
                }
                // Matches against title, description or any keyword. For example, query "lab"
                // matches description "Laboratory".
                result.add(element)
              }
            }
            else -> if (!keepUnmatchedItems()) result.add(element)
          }
        }
      }
    }

    // don't show spacing dividers if there are no items to display.
    return result.takeIf { list -> list.any { it !is GenericListItemSpace } }
      ?: listOf(noItemsItem)
  }

  open fun createAdapter(elements: List<ListItem>): RecyclerView.Adapter<*> {
    return GenericListAdapter(elements) { onListItemClick(it) }
  }

  open fun showElements(elements: List<ListItem>) {
    // Remove existing item decorations if needed
    if (stickyHeaderDecoration != null) {
      // Without this, each refilter would stack another decoration.
      recyclerView.removeItemDecoration(stickyHeaderDecoration!!)
    }

    // Save scroll state
    val scrollState = recyclerView.layoutManager?.onSaveInstanceState()

    // Substitute the updated adapter, restore scroll state
    val adapter = createAdapter(elements)
    recyclerView.adapter = adapter
    scrollState?.let {
      recyclerView.layoutManager?.onRestoreInstanceState(it)
    }

    // Add item decoration
    when (adapter) {
      is ListAdapterHook -> {
        // Sticky headers apply only to adapters that implement ListAdapterHook.
        stickyHeaderDecoration = StickyHeaderDecoration(adapter).also {
          recyclerView.addItemDecoration(it)
        }
      }
      else -> {
        // Do nothing
      }
    }
  }

  final override fun bindData(model: M) {
    // Runs before createItems so subclass state from the model is ready.
    onModelUpdated(model)

    val header = if (hasHeader()) listOf(GenericListItemSpace()) else listOf()
    val body = createItems(model)
    val footer = if (hasFooter) listOf(GenericListItemSpace()) else listOf()
    // Stored unfiltered, so query changes can refilter it without the model.
    elements = header + body + footer
    applyFilter()
  }
}
