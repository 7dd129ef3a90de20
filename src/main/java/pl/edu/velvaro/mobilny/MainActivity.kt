/*
 * Hosts the app's screens in one fragment container inside a navigation drawer and switches
 * between them by replacing the fragment in R.id.fragment_container. On creation it either logs
 * out, when there is no API session, or picks a first screen from notification extras, falling
 * back to the dashboard. A coroutine guarded by a mutex then fetches server capabilities, the
 * university guide and card data. It hides drawer entries for disabled features, sends a pending
 * push token and stores the guide and card state in ApiVersionStore. Drawer choices, the search
 * action and back presses all go through FragmentNavigator.replace or the back stack, and emptying
 * the stack finishes the activity.
 */
package pl.edu.velvaro.mobilny

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import localization.UserModel
import base.BaseActivity
import models.ChapterListModel as Guide
import notifications.FcmTokenState
import permissions.AppSettingsLauncher
import permissions.PermissionResult
import permissions.PermissionUtils
import pl.edu.uj.mobilny.R
import pl.edu.uj.mobilny.databinding.AboutAppDialogBinding
import pl.edu.velvaro.mobilny.GradesModule.GradesFragment
import pl.edu.velvaro.mobilny.GroupsModule.GroupsListFragment
import pl.edu.velvaro.mobilny.jalverel.AdministrativeDocumentsFragment
import pl.edu.velvaro.mobilny.articles.ArticlesListFragment
import pl.edu.velvaro.mobilny.calendar.CalendarFragment
import pl.edu.velvaro.mobilny.dashboard.DashboardFragment
import pl.edu.velvaro.mobilny.eID.MyEIdFragment
import pl.edu.velvaro.mobilny.welranor.WelraNorListFragment
import pl.edu.velvaro.mobilny.entities.cards.Card
import pl.edu.velvaro.mobilny.entities.users.User
import pl.edu.velvaro.mobilny.map.UniversityMapFragment
import pl.edu.velvaro.mobilny.mobywatel.MCardFragment
import pl.edu.velvaro.mobilny.mobywatel.MObywatelFragment
import pl.edu.velvaro.mobilny.payments.PaymentsFragment
import pl.edu.velvaro.mobilny.preferences.AppSettingsFragment
import pl.edu.velvaro.mobilny.protocols.ProtocolsListFragment
import pl.edu.velvaro.mobilny.registrations.RegistrationsFragment
import pl.edu.velvaro.mobilny.surveys.SurveysAboutMeListFragment
import pl.edu.velvaro.mobilny.surveys.SurveysListFragment
import pl.edu.velvaro.mobilny.tests.GarleZoFragment
import pl.edu.velvaro.mobilny.tests.TestsListFragment
import pl.edu.velvaro.mobilny.theses.SignDiplomaExamReportFragment
import pl.edu.velvaro.mobilny.timetable.TimetableFragment
import pl.edu.velvaro.mobilny.umail.LorneLiaSendMessageFragment
import pl.edu.velvaro.mobilny.usosapi.UsosApi
import pl.edu.velvaro.mobilny.usosapi.Feature
import pl.edu.velvaro.mobilny.usosapi.FeaturesChecker
import pl.edu.velvaro.mobilny.usosapi.getBasicUserData
import pl.edu.velvaro.mobilny.usosapi.getUniversityGuide
import pl.edu.velvaro.mobilny.usosapi.getUsosApiInfo
import pl.edu.velvaro.mobilny.changelog.ChangelogFragment
import app.drawer.BarcodeScanLambda
import app.drawer.ChapterMenuItemListener
import app.drawer.FeaturesUnlockListener
import pl.edu.velvaro.mobilny.usosapi.getUserCards
import pl.edu.velvaro.mobilny.usosapi.isUserLoggedInApi
import pl.edu.velvaro.mobilny.usosapi.deleteAllUserData
import pl.edu.velvaro.mobilny.usosapi.fragmentNeedLogin
import pl.edu.velvaro.mobilny.usosapi.revokeCurrentAccessToken
import store.ApiVersionStore
import store.ApiVersionStore.PreferenceKey
import store.SessionFlags
import app.util2.Availability
import app.util2.FragmentNavigator
import util.openCustomTab

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Card matched by barcode in loadCardUser. It is restored from ApiVersionStore in
     * showInitialFragment and written back by saveNfcState only when non-null.
     */
    private var nfcCard: Card? = null
    private var user: User? = null
    /**
     * Stays false until the server reports mobile card support. While false, updateNavigationMenu
     * hides nav_mobywatel even when FeaturesChecker enables that module.
     */
    private var mobywatelEnabled: Boolean = false
    /**
     * Set in onCreate and dereferenced with !! afterwards, including in the back stack listener,
     * so it must be assigned before any fragment transaction completes.
     */
    var appBarLayout: AppBarLayout? = null
    lateinit var drawer: DrawerLayout
    var pendingCode: Int = 0
    /**
     * Guide chapters used by updateNavigationMenu for the nav_about entry. It is loaded from the
     * server or, when a user is known, from the cached copy.
     */
    var guide: Guide? = null
    /**
     * Serialises the loading coroutines started by showInitialFragment. Calls from onCreate and
     * onNewIntent therefore run their fetches and saves one after another instead of interleaving.
     */
    private val mutex = Mutex()

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)

        // The SuppressLint annotation above covers this fixed portrait orientation.
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        // A Firebase initialisation failure is swallowed so the activity still starts. Crashlytics
        // collection is only ever switched on here, when "crashlytics_enabled" is true, which
        // defaults to false.
        runCatching {
            FirebaseApp.initializeApp(this)
        }

        if (preferences.getBoolean("crashlytics_enabled", false)) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }

        // Without a session, logout clears tokens and the back stack, yet the layout setup below
        // still runs. With one, passing true forces the dashboard even over a restored fragment,
        // and unseen changelog entries open as a dialog fragment on top.
        if (!isUserLoggedInApi(applicationContext)) {
            logout()
        } else {
            showInitialFragment(true)
            if (ChangelogFragment.getUnseenChangelogs(this).isNotEmpty()) {
                ChangelogFragment().show(supportFragmentManager, "changelog")
            }
        }

        // The toolbar is drawn under the translucent status bar, so its height and top padding
        // include the status bar. For example, 63 px plus a 147 px action bar gives a 210 px
        // toolbar with 63 px of top padding.
        val statusBarHeight = getStatusBarHeight()
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.dashboard)
        setSupportActionBar(toolbar)
        drawer = findViewById(R.id.drawer_layout)
        val toggle =
            ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        val navigationView: NavigationView = findViewById(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)

        appBarLayout = findViewById(R.id.layoutAppBar)
        // A transparent action bar lets the background picture behind the toolbar show through.
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(applicationContext, android.R.color.transparent)))

        // Installs a behavior whose drag callback refuses drags that start on the app bar.
        if (appBarLayout!!.layoutParams != null) {
            val layoutParams = appBarLayout!!.layoutParams as CoordinatorLayout.LayoutParams
            val appBarLayoutBehavior = AppBarLayout.Behavior()
            appBarLayoutBehavior.setDragCallback(AppBarDragCallback())
            layoutParams.behavior = appBarLayoutBehavior
        }

        // Each back stack change re-expands the app bar. When the count reaches zero the activity
        // finishes, so popping the last entry, for example through clearBackStack, closes the
        // screen.
        supportFragmentManager.addOnBackStackChangedListener {
            appBarLayout!!.setExpanded(true, true)
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            }
        }

        val imageView = findViewById<ImageView>(R.id.toolbar_background_picture)
        // The image view receives the same LayoutParams object as the toolbar, so both take the
        // combined height set below.
        val toolbarParams = toolbar.layoutParams as FrameLayout.LayoutParams

        val attribute = intArrayOf(R.attr.actionBarSize)
        val styledAttributes = obtainStyledAttributes(attribute)
        // If the theme lacks actionBarSize this returns -1, and the toolbar becomes one pixel
        // shorter than the status bar height.
        val actionBarHeight = styledAttributes.getDimensionPixelSize(0, -1);

        styledAttributes.recycle()

        toolbarParams.height = statusBarHeight + actionBarHeight
        toolbar.layoutParams = toolbarParams
        toolbar.requestLayout()
        imageView.layoutParams = toolbarParams
        appBarLayout!!.requestLayout()
        toolbar.setPadding(0, statusBarHeight, 0, 0)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dashboard, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The query is read only when the action view is a SearchView, otherwise it is an empty
        // string. The item is consumed either way.
        if (item.itemId == R.id.action_search) {
            // A screen with a list filters it itself; elsewhere the search screen opens with the query.
            if (supportFragmentManager.findFragmentById(R.id.fragment_container) !is pl.edu.velvaro.mobilny.base.UsosListFragment<*, *>)
                app.util2.FragmentNavigator.replace(supportFragmentManager, pl.edu.velvaro.mobilny.search.SearchFragment().apply {
                    arguments = androidx.core.os.bundleOf("FILTER_TEXT" to ((item.actionView as? android.widget.SearchView)?.query?.toString() ?: ""))
                })
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Looks up the platform dimension by name and falls back to 0 when it is not defined.
     */
    private fun getStatusBarHeight(): Int {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            0
        }
    }

    /**
     * setIntent makes the new extras visible to showInitialFragment, which reads the intent. The
     * dashboard is forced only when both SessionFlags.restored and ApiVersionStore.flag are set.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        showInitialFragment(SessionFlags.restored && ApiVersionStore.flag)
    }

    /**
     * The flags are cleared first so each takes effect once. Network loading starts
     * asynchronously, while cached guide, card and user are restored synchronously so the drawer
     * is filtered before the fetch returns. A screen is then chosen from the extras: ACTION is
     * checked first, then event_type, then data__is_calendar equal to "true". For example,
     * ACTION=NEW_GRADE opens GradesFragment with all extras as its arguments.
     */
    private fun showInitialFragment(resumed: Boolean) {
        SessionFlags.restored = false
        ApiVersionStore.flag = false

        lifecycleScope.launch {
            mutex.withLock {
                loadGuideAndCardSupport()
                // Runs only when a card barcode is known. A failed card or user fetch is ignored
                // and the previous values stay.
                nfcCard?.barcodeNumber?.let { runCatching { loadCardUser(it) } }
                // A token that arrived while signed out is sent now, for the user signed in.
                (UserModel.current?.id ?: runCatching { getBasicUserData().id }.getOrNull())?.let { sendFcmToken(this@MainActivity, it) }
                // Called after the loads so fresh values are persisted. Null fields are skipped,
                // which leaves earlier stored values in place.
                saveNfcState(this@MainActivity)
            }
        }

        val hasUser = UserModel.current() != null
        val storedGuide: Guide? = ApiVersionStore.get(PreferenceKey.GUIDE) as Guide?

        nfcCard = ApiVersionStore.get(PreferenceKey.NFC_CARD) as Card?
        user = ApiVersionStore.get(PreferenceKey.NFC_CARD_USER) as User?

        val hasUserAndGuide = hasUser && storedGuide != null
        // The cached guide is adopted only when a user is present. Otherwise the guide is left to
        // the network load.
        if (hasUserAndGuide) {
            guide = storedGuide
        }

        if (hasUserAndGuide) {
            updateNavigationMenu()
        }

        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        val intentAction = intent?.extras?.getString("ACTION") ?: ""
        val intentEventType = getIntent()?.extras?.getString("event_type") ?: ""
        val intentIsCalendar = getIntent()?.extras?.getString("data__is_calendar") == "true"
        val fragment = when {
            intentAction == "NEW_GRADE" -> GradesFragment()
            intentAction == "NEW_TEST" -> GarleZoFragment()
            intentAction == "PAYMENT_DEADLINE" -> PaymentsFragment()
            intentEventType == "EXAM_REPORT_TO_SIGN" -> SignDiplomaExamReportFragment()
            intentEventType == "mcard" -> MCardFragment()
            intentIsCalendar -> CalendarFragment()
            else -> null
        }
        if (fragment != null) {
            fragment.arguments = intent.extras
            FragmentNavigator.replace(supportFragmentManager, fragment)
        } else if (resumed || currentFragment == null) {
            if (!isFinishing) {
                val fragmentTransaction = supportFragmentManager.beginTransaction()
                fragmentTransaction.replace(R.id.fragment_container, DashboardFragment())
                // Adding it to the back stack makes the dashboard entry one. onBackPressed treats
                // a count of one or less as the root, and popping it finishes the activity.
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()

                val navigationView: NavigationView? = findViewById(R.id.nav_view)
                navigationView?.setCheckedItem(R.id.nav_home)
            }
        }
    }

    /**
     * Without a session the tokens are cleared at once; with one, after the revocation, which is
     * signed with them. Revocation errors in the coroutine are ignored.
     */
    fun logout() {
        val context = applicationContext

        if (isUserLoggedInApi(context)) {
            lifecycleScope.launch {
                runCatching {
                    revokeCurrentAccessToken()
                }

                UsosApi.clearApiTokens(applicationContext)
                // Runs after the tokens are cleared, opening the logout page in a custom tab as a
                // new task.
                openCustomTab(
                    "https://apps.university.example/apps/logout",
                    newTask = true
                )
            }
        } else {
            UsosApi.clearApiTokens(context)
        }
        // Runs straight away, before the coroutine above finishes, so the screens are popped while
        // revocation is still in progress.
        clearBackStack()
    }

    /**
     * Pops up to and including the first entry, which empties the stack and so finishes the
     * activity through the listener. Any exception from the pop is swallowed, and an empty stack
     * is left alone.
     */
    fun clearBackStack() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            val first = supportFragmentManager.getBackStackEntryAt(0)
            runCatching {
                supportFragmentManager.popBackStack(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request code 1300, whatever the result, tokens and back stack are cleared,
        // fragmentNeedLogin is called and the activity finishes. Other codes go to the default
        // handling.
        if (requestCode == 1300) {
            UsosApi.clearApiTokens(applicationContext)
            clearBackStack()
            fragmentNeedLogin(this)
            finish()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)
        // An open drawer takes the back press before any fragment sees it.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)

            return
        }

        // At the root of the stack the back press does not pop. A screen other than the dashboard
        // is replaced by the dashboard, and on the dashboard a leave dialog appears, with the PIN
        // layout when "screenlock" is set.
        if (supportFragmentManager.backStackEntryCount <= 1) {
            val currFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            // Compared by class name, so any DashboardFragment instance counts as being on the
            // dashboard.
            if (currFragment?.javaClass?.name != DashboardFragment::class.java.name) {
                FragmentNavigator.replace(supportFragmentManager, DashboardFragment())
            } else {
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)
                val dialogSetContent = if (sharedPreferences.getBoolean("screenlock", false)) {
                    R.layout.leave_dialog_pin
                } else {
                    R.layout.leave_dialog
                }
                val dialog = Dialog(this)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(dialogSetContent)
                dialog.findViewById<Button>(R.id.buttonCancel).setOnClickListener {
                    dialog.dismiss()
                }
                dialog.findViewById<Button>(R.id.buttonLeave).setOnClickListener {
                    dialog.dismiss()
                    // Only the Leave button finishes the activity. Cancel just dismisses the
                    // dialog.
                    finish()
                }
                dialog.show()
            }

            return
        }

        try {
            val currFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
            // The fragment may consume the back press itself
            if (currFragment is Availability && currFragment.isAvailable()) {
                return
            }
            super.onBackPressed()
        } catch (e: IllegalStateException) {
            runCatching {
                FragmentNavigator.replace(supportFragmentManager, DashboardFragment())
            }
        } catch (e: IllegalArgumentException) {
            runCatching {
                FragmentNavigator.replace(supportFragmentManager, DashboardFragment())
            }
        }
    }

    /**
     * Returns false for the scanner and the about dialog so those items are not shown as selected.
     * nav_none returns true without closing the drawer or changing the screen.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

        val fragmentManager: FragmentManager = supportFragmentManager
        val fragment: Fragment = when (item.itemId) {
            R.id.nav_administrative_documents -> { AdministrativeDocumentsFragment() }
            R.id.nav_calendar -> { CalendarFragment() }
            R.id.nav_eID -> { MyEIdFragment() }
            R.id.nav_employee_tests -> { WelraNorListFragment() }
            R.id.nav_scan -> {
                // The scan starts only once the activity is resumed, and the drawer is left as it
                // is.
                lifecycleScope.launchWhenResumed {
                    BarcodeScanLambda(this@MainActivity)()
                }
                return false
            }
            R.id.nav_grades -> { GradesFragment() }
            R.id.nav_groups -> { GroupsListFragment() }
            R.id.nav_home -> { DashboardFragment() }
            R.id.nav_logout -> {
                // Logout is scheduled only when deleting user data succeeds. The empty Fragment
                // below replaces the screen either way.
                if (deleteAllUserData(this)) {
                    // Main (not Main.immediate) runs the logout after this empty Fragment is
                    // committed, so clearing the stack pops it too and the activity finishes.
                    lifecycleScope.launch(Dispatchers.Main) {
                        logout()
                    }
                }
                Fragment()
            }
            R.id.nav_mobywatel -> { MObywatelFragment() }
            R.id.nav_payments -> { PaymentsFragment() }
            R.id.nav_protocols -> { ProtocolsListFragment() }
            R.id.nav_registrations -> { RegistrationsFragment() }
            R.id.nav_schedule -> { TimetableFragment() }
            R.id.nav_news -> { ArticlesListFragment() }
            R.id.nav_tests -> { TestsListFragment() }
            R.id.nav_usos_mail -> { LorneLiaSendMessageFragment() }
            R.id.nav_none -> { return true }
            R.id.nav_map -> { UniversityMapFragment() }
            R.id.nav_surveys -> { SurveysListFragment() }
            R.id.nav_surveys_about_me -> { SurveysAboutMeListFragment() }
            R.id.nav_settings -> { AppSettingsFragment() }
            R.id.nav_about_app -> {
                val dialog = Dialog(this)
                val binding = AboutAppDialogBinding.inflate(layoutInflater)
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
                dialog.setContentView(binding.root)
                // Clicks on the version text go to FeaturesUnlockListener, which also receives the
                // dialog.
                binding.tvAppVersion.text = "1.11.2"
                binding.tvAppVersion.setOnClickListener(FeaturesUnlockListener(this, dialog))
                binding.infoButton.setOnClickListener {
                    // Each button dismisses the dialog before starting the next activity, so it is
                    // not left showing on return.
                    dialog.dismiss()
                    startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", packageName, null)
                        )
                    )
                }

                binding.buttonLicenses.setOnClickListener {
                    dialog.dismiss()
                    startActivity(Intent(this, OssLicensesMenuActivity::class.java))
                }
                binding.buttonOk.setOnClickListener {
                    dialog.dismiss()
                }

                dialog.show()
                return false
            }
            else -> { Fragment() }
        }

        drawerLayout.closeDrawer(GravityCompat.START)
        val currFragment = fragmentManager.findFragmentById(R.id.fragment_container)

        // Tapping the entry for the current screen only closes the drawer. An empty Fragment left
        // by logout also blocks a second empty one.
        if (currFragment?.javaClass == fragment.javaClass) {
            return true
        }

        // A failed replacement is ignored. The drawer is already closed and true is still
        // returned.
        runCatching {
            FragmentNavigator.replace(supportFragmentManager, fragment)
        }

        return true
    }

    /**
     * Each listed entry's visibility comes from FeaturesChecker with the current user.
     * nav_mobywatel can then be forced hidden. When a guide exists, nav_about is decided again by
     * its chapters, so that later decision overrides the one from the list.
     */
    private fun updateNavigationMenu() {
        val navigationView = findViewById<NavigationView>(R.id.nav_view)

        listOf(
            R.id.nav_grades to Feature.Module.Grades,
            R.id.nav_protocols to Feature.Module.Protocols,
            R.id.nav_tests to Feature.Module.Tests,
            R.id.nav_employee_tests to Feature.Module.WelraNor,
            R.id.nav_schedule to Feature.Module.Timetable,
            R.id.nav_calendar to Feature.Module.Calendar,
            R.id.nav_groups to Feature.Module.Groups,
            R.id.nav_registrations to Feature.Module.Registrations,
            R.id.nav_surveys to Feature.Module.Surveys,
            R.id.nav_surveys_about_me to Feature.Module.EmployeeSurveys,
            R.id.nav_mobywatel to Feature.Module.MCitizen,
            R.id.nav_eID to Feature.Module.EId,
            R.id.nav_payments to Feature.Module.Payments,
            R.id.nav_scan to Feature.Module.QrScanner,
            R.id.nav_about to Feature.Module.UsefulInfo,
            R.id.nav_news to Feature.Module.News,
            R.id.nav_map to Feature.Module.Map,
            R.id.nav_administrative_documents to Feature.Module.AdministrativeDocuments
        ).forEach { (destination, feature) ->
            val navigationItem = navigationView.menu.findItem(destination)
            val featureActive = FeaturesChecker.isEnabled(feature, UserModel.current())
            navigationItem.isVisible = featureActive
        }

        if (!mobywatelEnabled) {
            val mCitizenNavigationItem = navigationView.menu.findItem(R.id.nav_mobywatel)
            mCitizenNavigationItem.isVisible = false
        }

        val guide = this.guide
        if (guide != null) {
            val chapters = guide.values.toList()
            val navigationView = findViewById<NavigationView>(R.id.nav_view)
            val navigationItem = navigationView.menu.findItem(R.id.nav_about)

            val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout)

            when {
                chapters.isEmpty() -> navigationItem.isVisible = false
                else -> {
                    // Unlike the list above, this check passes no user.
                    val featureActive = FeaturesChecker.isEnabled(Feature.Module.UsefulInfo)
                    navigationItem.isVisible = featureActive
                    // Returning true consumes the click, so onNavigationItemSelected never sees
                    // nav_about: the listener opens the guide and closes the drawer.
                    navigationItem.setOnMenuItemClickListener(ChapterMenuItemListener(this, chapters, drawerLayout))
                }
            }
        }
    }

    /**
     * Whether the server offers mobile student cards (which shows nav_mobywatel) and the guide's
     * chapters; the menu is refreshed when a user is known. A failure keeps the previous values.
     */
    private suspend fun loadGuideAndCardSupport() {
        // Comparing with true makes a missing mcardsSupport count as unsupported. Each call is
        // wrapped on its own, so a failed info request does not stop the guide from loading.
        runCatching { mobywatelEnabled = getUsosApiInfo(listOf("mcards_support")).mcardsSupport == true }
        runCatching { guide = getUniversityGuide() }
        // The menu is refreshed only with a user, because the feature checks in
        // updateNavigationMenu depend on one.
        if (UserModel.current() != null) {
            updateNavigationMenu()
        }
    }

    private class AppBarDragCallback : AppBarLayout.Behavior.DragCallback() {
        /**
         * Dragging on the bar itself never collapses or expands it.
         */
        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
            return false
        }
    }

    companion object {
        /**
         * A private extension in the companion, so it can write the activity's private fields. If
         * no card matches the barcode, nfcCard becomes null, and the user is fetched whether or
         * not a card matched.
         */
        private suspend fun MainActivity.loadCardUser(barcode: String) {
            val cards = getUserCards()
            nfcCard = cards.find { it.barcodeNumber == barcode }
            user = getBasicUserData(listOf("student_number", "external_ids"), "[400x500]")
        }

        /**
         * Below Marshmallow the current grant state is returned without asking. Otherwise the loop
         * asks until the permission is granted, the rationale is declined or a permanent denial
         * occurs. For example, after a first ordinary denial, requested is 1, so the rationale is
         * shown before the second request. The result is the grant state after the loop.
         */
        suspend fun MainActivity.requestCameraPermission(): Boolean {
            val permission = android.Manifest.permission.CAMERA
            val fragmentManager = supportFragmentManager
            val activityLifecycle = lifecycle

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return PermissionUtils.isGranted(permission)
            }

            var requested = 0
            val requestedPermanently = 0
            // Settings are never opened after a permanent denial
            val openSettings = false
            while (!PermissionUtils.isGranted(permission)) {
                if (requested > 0 ||
                    requestedPermanently != 0 ||
                    shouldShowRequestPermissionRationale(permission)
                ) {
                    val text = getString(R.string.scan_qr_permission)
                    // Declining the rationale ends the loop without another request.
                    if (!FragmentNavigator.askRationale(supportFragmentManager, text)) {
                        break
                    }
                }
                val result = PermissionUtils.request(
                    fragmentManager,
                    activityLifecycle,
                    permission
                )
                requested += 1
                if (result == PermissionResult.Granted) {
                    break
                }
                if (result is PermissionResult.Denied.Permanently) {
                    if (!openSettings) {
                        break
                    }
                    AppSettingsLauncher.openAndAwait(this, activityLifecycle)
                }
            }
            return PermissionUtils.isGranted(permission)
        }

        /**
         * Persists only non-null fields, so a failed load never erases a stored guide, card or
         * user.
         */
        private fun saveNfcState(activity: MainActivity) {
            activity.guide?.let { ApiVersionStore.put(PreferenceKey.GUIDE, it) }
            activity.nfcCard?.let { ApiVersionStore.put(PreferenceKey.NFC_CARD, it) }
            activity.user?.let { ApiVersionStore.put(PreferenceKey.NFC_CARD_USER, it) }
        }

        /**
         * Returns without sending when no token state is stored, when the token was already sent,
         * or when it is null or empty. The state is stored, with sent and userId, only after a
         * successful send, so a failure leaves sent false and a later call tries again.
         */
        suspend fun sendFcmToken(activity: MainActivity, userId: String) {
            val tokenState = ApiVersionStore.get(PreferenceKey.FIREBASE_USER) as FcmTokenState? ?: return
            if (tokenState.sent || tokenState.fcmToken.isNullOrEmpty()) {
                return
            }
            tokenState.userId = userId
            val result = runCatching {
                // Fully qualified to call the API function rather than this companion method of
                // the same name.
                pl.edu.velvaro.mobilny.usosapi.sendFcmToken(tokenState.fcmToken!!)
            }
            if (result.isSuccess) {
                tokenState.sent = true
                ApiVersionStore.put(PreferenceKey.FIREBASE_USER, tokenState)
            }
        }
    }
}
