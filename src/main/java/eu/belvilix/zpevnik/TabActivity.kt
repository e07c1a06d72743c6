/*
 * Shows a tabbed screen in which a ViewPager and the action bar's tab navigation are kept in step,
 * with one page per entry of the tab list read from settings. The inner adapter returns each tab's
 * fragment, records which one the pager is showing, and keeps the latest search text. Text typed
 * into the SearchView goes to that adapter, which passes it to the shown fragment when that
 * fragment is Updateable. The options menu launches other screens, deletes all songs, opens import
 * and export only after a permission check, and creates playlists. onCreate also sets preference
 * defaults, starts the UDP service and runs data initialization, sending any failure to the error
 * handler.
 */
package eu.belvilix.zpevnik

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.ActionBar
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import eu.belvilix.zpevnik.fragment.PlaylistyFragment
import eu.belvilix.zpevnik.fragment.VyhledavaniFragment
import eu.belvilix.zpevnik.lib.DiagnosticActivity
import eu.belvilix.zpevnik.lib.ExportActivity
import eu.belvilix.zpevnik.lib.ImportActivity
import eu.belvilix.zpevnik.service.UDPServerService

import common.PermissionCodes
import common.TabConfig
import data.DataModule
import dialog.PlaylistDialog
import errors.ErrorReporting
import repository.RepositoryModule
import ui.Updateable

/**
 * Activity with tabs containing individual fragments
 */
class TabActivity : BaseActivity(), ActionBar.TabListener {
    private lateinit var viewPager: ViewPager
    private lateinit var tabAdapter: TabAdapter
    private var actionBar: ActionBar? = null
    /**
     * Read by the adapter's getItem and getCount, so it must be assigned before the adapter is
     * attached to the pager.
     */
    private lateinit var tabInfo: List<TabConfig.TabInfo>
    /**
     * Built lazily, so the playlist repository is first looked up when the new-playlist menu item
     * is used.
     */
    val playlistDialog: PlaylistDialog by lazy {
        PlaylistDialog(this, RepositoryModule.getInstance().playlistRepository)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tab)
        tabInfo = settings.tabs

        viewPager = findViewById<ViewPager>(R.id.pager)
        // Keeps up to ten pages on each side of the current one alive, so the tab fragments are
        // not recreated while swiping.
        viewPager.offscreenPageLimit = 10
        tabAdapter = TabAdapter(supportFragmentManager)
        viewPager.adapter = tabAdapter
        actionBar = supportActionBar
        // tab navigation
        actionBar!!.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS)

        // Adding tabs
        tabInfo.forEach {
            // Tabs are added in the same order as the adapter's pages, so a tab's position equals
            // its page index.
            actionBar!!.addTab(
                actionBar!!.newTab()
                    .setText(getString(it.titleRes))
                    .setTabListener(this)
            )
        }
        // The optional "tab" extra picks the starting tab and defaults to 0. Selecting it calls
        // onTabSelected, which moves the pager there.
        val tab = intent.getIntExtra("tab", 0)
        actionBar!!.setSelectedNavigationItem(tab)

        // Swiping selects the matching action bar tab. That tab's onTabSelected then sets the
        // pager to the page it is already on.
        viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(page: Int, pageOffset: Float, pageOffsetPixels: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageSelected(i: Int) {
                actionBar!!.setSelectedNavigationItem(i)
            }
        })
        // Because readAgain is true, defaults from the XML are applied on every create. Stored
        // preference values are not overwritten.
        PreferenceManager.setDefaultValues(this, R.xml.pref_text, true)
        PreferenceManager.setDefaultValues(this, R.xml.pref_main, true)
        //start UDPServer as Service
        startService(Intent(this, UDPServerService::class.java))

        // Any Throwable from initialization goes to the error handler, so onCreate still
        // completes.
        val errorHandler = ErrorReporting.handler()
        try {
            DataModule.getInstance().initializer.initialize()
        } catch (e: Throwable) {
            errorHandler(e)
        }
    }

    /**
     * Receives the code passed to checkPermissionFor from the menu. Only the export and import
     * codes are handled, and any other id throws.
     */
    override fun onPermissionResult(id: Int) {
        when (id) {
            PermissionCodes.exportCode -> {
                val intent = Intent(this, ExportActivity::class.java)
                startActivity(intent)
            }
            PermissionCodes.importCode ->
                startActivity(Intent(this, ImportActivity::class.java))

            else -> {
                throw IllegalArgumentException("Not handled permission code: $id")
            }
        }
    }

    /**
     * The pro build of the menu is chosen with isPro, but both builds need the search, about,
     * settings and diagnostic items that are looked up below.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(
            if (ZpevnikApplication.isPro())
                R.menu.tab_pro
            else
                R.menu.tab, menu
        )
        // Get the SearchView and set the searchable configuration
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val item = menu.findItem(R.id.search)
        // Collapsing the search action shows the items again that onSearchClicked hid.
        item.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                updateMenuVisibility(menu)
                return true
            }
        })
        val searchView = item.actionView as SearchView
        searchView.setSearchableInfo(
            searchManager.getSearchableInfo(componentName)
        )
        // Submitting runs a full search through VyhledavaniFragment. Every text change goes to the
        // adapter, which updates the shown fragment only if that fragment updates while typing.
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean {
                VyhledavaniFragment.search(this@TabActivity, query)
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                tabAdapter.onQueryChanged(newText)
                return true
            }
        })
        searchView.setOnSearchClickListener { onSearchClicked(menu, it) }
        searchView.setOnCloseListener { onSearchClosed(menu) }
        return true
    }

    private fun onSearchClicked(menu: Menu, view: View) {
        this.hideAboutAndSettings(menu)
    }

    /**
     * Returning false lets the SearchView run its own close behaviour after the menu items are
     * restored.
     */
    private fun onSearchClosed(menu: Menu): Boolean {
        updateMenuVisibility(menu)
        return false
    }

    private fun hideAboutAndSettings(menu: Menu) {
        menu.findItem(R.id.action_about).isVisible = false
        menu.findItem(R.id.action_settings).isVisible = false
    }

    /**
     * About and settings are always shown again, but the diagnostic item follows the application
     * flag. Until this runs, its visibility comes from the menu resource.
     */
    private fun updateMenuVisibility(menu: Menu) {
        menu.findItem(R.id.action_about).isVisible = true
        menu.findItem(R.id.action_settings).isVisible = true
        menu.findItem(R.id.action_diagnostic).isVisible =
            ZpevnikApplication.isDiagnosticsEnabled()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_new ->  // launching activity for creation of new songs
            {
                startActivity(Intent(this, AddActivity::class.java))
                return true
            }
            R.id.action_settings ->  // launching activity for settings
            {
                startActivity(Intent(this, MainSettingsActivity::class.java))
                return true
            }
            R.id.action_import_new ->  // importing songs
            {
                checkPermissionFor(PermissionCodes.importCode)
                return true
            }
            R.id.action_export ->  // exporting songs
            {
                checkPermissionFor(PermissionCodes.exportCode)
                return true
            }
            R.id.action_delete_all ->  // deleting all songs from database
            {
                // Nothing is deleted until the user confirms. The positive button clears every
                // song through songDao and then refreshes the shown tab with the remembered query.
                AlertDialog.Builder(this)
                    .setTitle(R.string.delete)
                    .setMessage(R.string.really_delete_all)
                    .setPositiveButton(R.string.yes) { dialog, witch ->
                        val db = DataModule.getInstance().songDao
                        db.deleteAll()
                        refreshCurrentTab()
                    }
                    .setNegativeButton(R.string.no,
                        { dialog, witch -> })
                    .show()
                return true
            }
            R.id.action_resync ->  // starting resynchronisation
            {
                resync()
            }
            R.id.action_random_song ->  // selecting and showing a random song
            {
                showRandomSong()
                return true
            }
            R.id.action_privacy_policy ->  // showing Privacy Policy
            {
                startActivity(Intent(this, PrivacyPolicyActivity::class.java))
                return true
            }
            R.id.action_diagnostic ->  // showing diagnostics
            {
                startActivity(Intent(this, DiagnosticActivity::class.java))
                return true
            }
            R.id.action_about ->  // showing About screen
            {
                startActivity(Intent(this, AboutActivity::class.java))
                return true
            }
            R.id.action_upgrade ->  // upgrading the app
            {
                upgrade()
                return true
            }
            R.id.action_new_playlist -> {
                // The callback refreshes the playlist tab, and it has an effect only when that tab
                // is the one being shown.
                playlistDialog.show {
                    tabAdapter.refreshPlaylists()
                }

                return true
            }
        }
        return false
    }

    private fun refreshCurrentTab() {
        tabAdapter.refreshFragment()
    }

    /**
     * tab.position can be used as the page index because tabs and pages share the order of
     * tabInfo.
     */
    override fun onTabSelected(tab: ActionBar.Tab, transaction: FragmentTransaction) {
        // moving the pager to the selected tab
        viewPager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: ActionBar.Tab, transaction: FragmentTransaction) {}
    /**
     * Tapping the tab that is already selected refreshes its fragment with the current query.
     */
    override fun onTabReselected(tab: ActionBar.Tab, transaction: FragmentTransaction) {
        // refreshing Fragment
        refreshCurrentTab()
    }

    /**
     * TabAdapter is responsible for creation of Fragments for Tabs from tabInfo variable
     *
     * @param supportFragmentManager system manager for fragments
     */
    inner class TabAdapter constructor(supportFragmentManager: FragmentManager) :
        FragmentPagerAdapter(
            supportFragmentManager
        ) {

        // current fragment
        private var currentFragment: Fragment? = null

        // current query from search field
        private var currentQuery = ""
        /**
         * Returns the fragment instance kept in TabInfo instead of creating a new one.
         * FragmentPagerAdapter asks for it only when the fragment manager holds no fragment for
         * that position.
         */
        override fun getItem(position: Int): Fragment {
            return tabInfo[position].fragment
        }

        /**
         * The pager calls this for the page being shown. Recording that page gives
         * refreshFragment, updateQuery and refreshPlaylists their target.
         */
        override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
            if (currentFragment !== obj) {
                currentFragment = obj as Fragment
            }
            super.setPrimaryItem(container, position, obj)
        }

        /**
         * The fragment of the first tab whose type is playlists, or null when no tab has that
         * type.
         */
        val playlistFragment: PlaylistyFragment?
            get() = tabInfo.firstOrNull { it.type == TabConfig.TabType.playlists() }
                ?.fragment as PlaylistyFragment?

        /**
         * Method refreshes current fragment
         */
        fun refreshFragment() {
            // The local copy allows the smart cast to Updateable, which the mutable property would
            // not allow.
            val currentFragment = currentFragment
            if (currentFragment is Updateable) {
                currentFragment.update(currentQuery)
            }
        }

        /**
         * Method updates current query
         *
         * @param newQuery new query from search field
         */
        fun updateQuery(newQuery: String) {
            // The query is stored even when the fragment does not update while typing, so a later
            // refreshFragment still uses the latest text.
            currentQuery = newQuery
            val currentFragment = currentFragment
            if (currentFragment is Updateable) {
                if (currentFragment.updatesWhileTyping()) {
                    currentFragment.update(newQuery)
                }
            }
        }

        /**
         * Refreshes the playlist fragment if it is the current one
         */
        fun refreshPlaylists() {
            // If there is no playlist tab and no page has been shown yet, both sides are null and
            // compare equal. The null check below then prevents the call.
            if (currentFragment == playlistFragment) {
                val playlistFragment = playlistFragment
                if (playlistFragment != null) {
                    playlistFragment.update()
                }
            }
        }

        /**
         * The page count matches the number of action bar tabs added in onCreate.
         */
        override fun getCount(): Int {
            return tabInfo.size
        }

        fun onQueryChanged(query: String) {
            updateQuery(query)
        }
    }
}
