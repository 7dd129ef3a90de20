/*
 * Builds a two-tab registrations screen. The tab layout and view pager are looked up by hand in
 * the inflated layout, wrapped in a binding, and joined to each other. The pager gets (title, page
 * factory) pairs. Both factories inflate the same layout of four entries (courses, exams,
 * colloquiums, meetings). Each entry is shown only when its feature is enabled, is styled, and
 * gets a click listener. The register tab uses registration listeners and the cart tab uses cart
 * listeners; of these, only the two courses listeners receive the fragment.
 */
package pl.edu.velvaro.mobilny.registrations

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import pl.edu.uj.mobilny.databinding.RegistrationsModuleBinding
import pl.edu.uj.mobilny.databinding.RegistrationsBinding
import app.registrations.CoursesCartClickListener
import app.registrations.ExamsCartClickListener
import app.registrations.ColloquiumsCartClickListener
import app.registrations.MeetingsCartClickListener
import app.registrations.CoursesRegistrationClickListener
import app.registrations.ExamsRegistrationClickListener
import app.registrations.ColloquiumsRegistrationClickListener
import app.registrations.MeetingsRegistrationClickListener
import app.registrations.RegistrationsPagerAdapter
import app.util.findDescendantView
import app.util2.FragmentNavigator
import com.google.android.material.tabs.TabLayout
import pl.edu.uj.mobilny.R
import pl.edu.velvaro.mobilny.base.UsosMetaFragment
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker

class RegistrationsFragment : UsosMetaFragment() {

    override val titleResId: Int = R.string.registrations_title
    override val navigationItemId: Int = R.id.nav_registrations
    private lateinit var binding: RegistrationsModuleBinding

    /**
     * missingId follows the lookup order, so the exception names whichever view was missing first:
     * the tab layout, or else the view pager. binding is assigned only when both views are found.
     * Reading it before that throws, because it is lateinit.
     */
    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View  {

        val view = inflater.inflate(R.layout.registrations_module, container, false)
        var missingId = R.id.tab_layout
        val tabLayout = view.findDescendantView(R.id.tab_layout) as TabLayout?
        if (tabLayout != null) {
            missingId = R.id.view_pager
            val viewPager = view.findDescendantView(R.id.view_pager) as ViewPager?
            if (viewPager != null) {
                // The root of registrations_module must be a LinearLayout, or this cast throws a
                // ClassCastException.
                binding = RegistrationsModuleBinding(view as LinearLayout, tabLayout, viewPager)
                // The list order sets the tab order: register first, cart second. Each factory is
                // passed the pager's container when its page is built.
                binding.viewPager.adapter = RegistrationsPagerAdapter(listOf(
                        Pair(getString(R.string.registrations_register_title), ::createRegistrationsView),
                        Pair(getString(R.string.registrations_cart_title), ::createCartView)))
                // The tabs are filled in from the pager adapter, so the adapter has to be set
                // before this call.
                binding.tabLayout.setupWithViewPager(binding.viewPager)
                return binding.root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    private fun createRegistrationsView(container: ViewGroup): View {
        val layoutInflator = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing false for attach leaves it to the pager adapter to add the returned root to the
        // container.
        val itemBinding = RegistrationsBinding.inflate(layoutInflator, container, false)
        val coursesContainer = itemBinding.coursesContainer
        val coursesItem = itemBinding.coursesItem
        // GONE rather than INVISIBLE means a disabled feature takes no space. Its item is still
        // styled and given a listener.
        coursesContainer.visibility = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Courses)) View.VISIBLE else View.GONE
        FragmentNavigator.styleItem(coursesItem, requireContext(), true)
        // This courses listener is given the fragment; the exams, colloquiums and meetings
        // listeners are built without arguments.
        coursesItem.setOnClickListener(CoursesRegistrationClickListener(this))
        val examsContainer = itemBinding.examsContainer
        val examsItem = itemBinding.examsItem
        examsContainer.visibility = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Exams)) View.VISIBLE else View.GONE
        FragmentNavigator.styleItem(examsItem, requireContext(), true)
        examsItem.setOnClickListener(ExamsRegistrationClickListener())
        val colloquiumsContainer = itemBinding.colloquiumsContainer
        val colloquiumsItem = itemBinding.colloquiumsItem
        colloquiumsContainer.visibility = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Colloquiums)) View.VISIBLE else View.GONE
        FragmentNavigator.styleItem(colloquiumsItem, requireContext(), true)
        colloquiumsItem.setOnClickListener(ColloquiumsRegistrationClickListener())
        val meetingsContainer = itemBinding.meetingsContainer
        val meetingsItem = itemBinding.meetingsItem
        meetingsContainer.visibility = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Meetings)) View.VISIBLE else View.GONE
        FragmentNavigator.styleItem(meetingsItem, requireContext(), true)
        meetingsItem.setOnClickListener(MeetingsRegistrationClickListener())
        return itemBinding.root
    }

    /**
     * Uses the same layout and feature checks as createRegistrationsView; only the listener
     * classes differ. Changes to the layout or to feature gating need to be made in both methods
     * to keep the tabs consistent.
     */
    private fun createCartView(container: ViewGroup): View {
        val layoutInflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemBinding = RegistrationsBinding.inflate(layoutInflater, container, false)
        val coursesContainer = itemBinding.coursesContainer
        val coursesItem = itemBinding.coursesItem
        coursesContainer.visibility = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Courses)) View.VISIBLE else View.GONE
        FragmentNavigator.styleItem(coursesItem, requireContext(), true)
        // As on the register tab, only the courses listener is given the fragment.
        coursesItem.setOnClickListener(CoursesCartClickListener(this))
        val examsContainer = itemBinding.examsContainer
        val examsItem = itemBinding.examsItem
        examsContainer.visibility = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Exams)) View.VISIBLE else View.GONE
        FragmentNavigator.styleItem(examsItem, requireContext(), true)
        examsItem.setOnClickListener(ExamsCartClickListener())
        val colloquiumsContainer = itemBinding.colloquiumsContainer
        val colloquiumsItem = itemBinding.colloquiumsItem
        colloquiumsContainer.visibility = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Colloquiums)) View.VISIBLE else View.GONE
        FragmentNavigator.styleItem(colloquiumsItem, requireContext(), true)
        colloquiumsItem.setOnClickListener(ColloquiumsCartClickListener())
        val meetingsContainer = itemBinding.meetingsContainer
        val meetingsItem = itemBinding.meetingsItem
        meetingsContainer.visibility = if (FeaturesChecker.isEnabled(Feature.ModuleElement.Registrations.Meetings)) View.VISIBLE else View.GONE
        FragmentNavigator.styleItem(meetingsItem, requireContext(), true)
        meetingsItem.setOnClickListener(MeetingsCartClickListener())
        return itemBinding.root
    }
}
