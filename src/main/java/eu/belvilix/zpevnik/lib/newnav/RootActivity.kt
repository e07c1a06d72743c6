/*
 * Hosts the bottom-navigation screens and the shared action bar. onCreate trims the bottom tabs to
 * those named in the settings, binds them to the navigation controller and starts
 * UDPServerService. The options menu holds a SearchView: its text is stored in query and pushed to
 * the current child fragment when that fragment implements Updateable, while submitting opens a
 * full search. Menu actions open other activities or delete all songs. Export and import first go
 * through a storage permission request, and its code decides which screen opens. The current
 * fragment is always the first child of the nav host fragment.
 */
package eu.belvilix.zpevnik.lib.newnav

import android.app.AlertDialog
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.ui.NavigationUI

import com.google.android.material.bottomnavigation.BottomNavigationView

import eu.belvilix.zpevnik.AboutActivity
import eu.belvilix.zpevnik.AddActivity
import eu.belvilix.zpevnik.MainSettingsActivity
import eu.belvilix.zpevnik.PrivacyPolicyActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.fragment.VyhledavaniFragment
import eu.belvilix.zpevnik.lib.DiagnosticActivity
import eu.belvilix.zpevnik.lib.ExportActivity
import eu.belvilix.zpevnik.lib.ImportActivity
import eu.belvilix.zpevnik.lib.NewBillingActivity
import eu.belvilix.zpevnik.service.UDPServerService

import app.database2.AppDatabase
import helper.NewNavigationHelper
import repository.PlaylistRepositoryImpl
import app.permissions.requestStoragePermission
import eu.belvilix.zpevnik.fragment.Updateable
import ui.findNavController
import ui.openRandomSong
import app.settings.StatusCodes
import app.settings.ThemeHelper
import app.settings.ErrorDialogHelper

class RootActivity : AppCompatActivity() {
    /**
     * Holds the latest search text and starts empty. refreshCurrentFragment hands it to the
     * visible fragment. It is a plain field, so a recreated activity starts empty again.
     */
    var query = ""

    /**
     * Built on first access; within this class, that is the new-playlist action.
     */
    val navigationHelper by lazy {
        NewNavigationHelper(
            this,
            PlaylistRepositoryImpl(AppDatabase.getInstance().playlistDao))
    }


    /**
     * Removes every bottom tab whose item id is not the action of a tab in settings. Ids are
     * collected first and removed in a second loop because removing while walking by index shifts
     * later items down. For example, with items A, B, C where A and B are unwanted, removing A at
     * index 0 moves B to index 0, and the loop would next read C, skipping B.
     */
    private fun filterTabs(view: BottomNavigationView) {
        val expectedIds = ZpevnikApplication.settings.tabs.map { it.action }.toSet()
        val toRemove = mutableSetOf<Int>()
        for (i in 0 until view.menu.size()) {
            val item = view.menu.getItem(i)
            if (!expectedIds.contains(item.itemId)) {
                toRemove.add(item.itemId)
            }
        }
        for (it in toRemove) {
            view.menu.removeItem(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView, the order Android needs
        // for a theme to reach the inflated layout.
        ThemeHelper.applyTheme(this, R.style.NewMainThemeDark)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_root)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        val navView: BottomNavigationView = findViewById(R.id.bottom_navigation)
        // Tabs are trimmed before the controller is bound, so the binding only sees the remaining
        // items.
        filterTabs(navView)
        val navController = findNavController()
        NavigationUI.setupWithNavController(navView, navController)

        // This runs on every creation, including after rotation. A startService call for a service
        // that is already running delivers it another start command instead of creating a second
        // instance.
        startService(Intent(this, UDPServerService::class.java))
    }

    /**
     * Both menu resources must contain search, action_about, action_settings and
     * action_diagnostic, because findItem results here and in showMenuItems are used without null
     * checks.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(
            if (ZpevnikApplication.isPlusVersion()) {
                R.menu.tab_pro
            } else {
                R.menu.tab
            },
            menu
        )
        val searchItem = menu.findItem(R.id.search)
        searchItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                return true // Return true to expand action view
            }

            // Restores the items hidden on search click whenever the action view collapses.
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                showMenuItems(menu)
                return true // Return true to collapse action view
            }
        })

        val searchView = searchItem.actionView as SearchView

        // Get the SearchView and set the searchable configuration; a failure here is ignored
        runCatching {
            searchView.setSearchableInfo((getSystemService(
                Context.SEARCH_SERVICE
            ) as SearchManager).getSearchableInfo(componentName))
        }

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Every keystroke replaces query and refreshes the current fragment, so filtering is
            // live. Clearing the box sends the empty string the same way.
            override fun onQueryTextChange(newText: String): Boolean {
                query = newText
                refreshCurrentFragment()
                return true
            }

            // The parameter shadows the query property, so the stored text is left unchanged, and
            // the submitted text goes to VyhledavaniFragment.launchSearch instead.
            override fun onQueryTextSubmit(query: String): Boolean {
                VyhledavaniFragment.launchSearch(this@RootActivity, query)
                return true
            }
        })

        searchView.setOnSearchClickListener {
                hideMenuItems(menu)
        }

        // Returning false keeps SearchView's default close handling after the items are shown
        // again.
        searchView.setOnCloseListener {
            showMenuItems(menu)
            false
        }

        return true
    }

    private fun hideMenuItems(menu: Menu) {
            menu.findItem(R.id.action_about).isVisible = false
            menu.findItem(R.id.action_settings).isVisible = false
    }

    /**
     * Runs each time the menu is about to be shown, so it resets all visibility. The diagnostic
     * item appears only while settings.isHacked is true.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        showMenuItems(menu)
        return true
    }

    private fun showMenuItems(menu: Menu) {
        menu.findItem(R.id.action_about).isVisible = true
        menu.findItem(R.id.action_settings).isVisible = true
        menu.findItem(R.id.action_diagnostic).isVisible = ZpevnikApplication.settings.isHacked
    }

    /**
     * Handle click on menu item
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each listed id returns true once handled; any other id reaches the final return false.
        when (item.itemId) {
            R.id.action_about -> {
                startActivity(Intent(this@RootActivity, AboutActivity::class.java))
                return true
            }

            R.id.action_random_song -> {
                openRandomSong()
                return true
            }

            R.id.action_diagnostic -> {
                startActivity(Intent(this@RootActivity, DiagnosticActivity::class.java))
                return true
            }

            R.id.action_new -> {
                startActivity(Intent(this, AddActivity::class.java))
                return true
            }

            R.id.action_new_playlist -> {
                // The lambda goes to NewNavigationHelper, which decides when it runs; when it
                // runs, it moves to the playlists destination.
                navigationHelper.createPlaylist {
                    findNavController().navigate(R.id.playlistsFragment)
                }
                return true
            }

            R.id.action_settings -> {
                startActivity(Intent(this, MainSettingsActivity::class.java))
                return true
            }

            R.id.action_delete_all -> {
                // Deletion happens only on the positive button: songDao removes every song, then
                // the current fragment is refreshed with the current query. The negative button
                // only dismisses the dialog.
                AlertDialog.Builder(this)
                    .setTitle(R.string.delete)
                    .setMessage(R.string.really_delete_all)
                    .setPositiveButton(R.string.yes) { _, _ ->
                        AppDatabase.getInstance().songDao.deleteAll()
                        refreshCurrentFragment()
                    }
                    .setNegativeButton(R.string.no, { _, _ -> })
                    .show()

                return true
            }

            R.id.action_export -> {
                // The callback receives a code that startExportOrImport matches against
                // StatusCodes; exportCode opens ExportActivity.
                requestStoragePermission(
                    StatusCodes.exportCode
                ) { permissionResponse ->
                    startExportOrImport(permissionResponse)
                }
                return true
            }

            R.id.action_import_new -> {
                // Same path as export, with importCode leading to ImportActivity.
                requestStoragePermission(
                    StatusCodes.importCode
                ) { permissionResponse ->
                    startExportOrImport(
                        permissionResponse
                    )
                }
                return true
            }

            R.id.action_privacy_policy -> {
                startActivity(Intent(this@RootActivity, PrivacyPolicyActivity::class.java))
                return true
            }

            R.id.action_upgrade -> {
                startActivity(Intent(this@RootActivity, NewBillingActivity::class.java))
                return true
            }
        }

        return false
    }

    /**
     * The answer to requestStoragePermission's request, as AbstractActivity takes it: granted, the
     * screen of the request code opens.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // result is granted. For example, [0, 0] passes, while [0, -1] sums to -1 and shows the
        // toast. An empty array also shows the toast.
        if (grantResults.isNotEmpty() && grantResults.sum() == PackageManager.PERMISSION_GRANTED) {
            // The request code chooses the screen. A granted code other than exportCode or
            // importCode makes startExportOrImport throw.
            startExportOrImport(requestCode)
        } else {
            ErrorDialogHelper.showFormattedToast(this, R.string.permissions_denied)
        }
    }

    /**
     * A current fragment that does not implement Updateable is skipped without any update.
     */
    fun refreshCurrentFragment() {
        (getCurrentFragment() as? Updateable)?.update(query)
    }

    /**
     * Shared by the permission callbacks and onRequestPermissionsResult. Any code other than the
     * two StatusCodes values throws IllegalArgumentException.
     */
    fun startExportOrImport(permissionResponse: Int) {
        when (permissionResponse) {
            StatusCodes.exportCode -> startActivity(
                Intent(
                    this@RootActivity,
                    ExportActivity::class.java
                )
            )

            StatusCodes.importCode -> startActivity(
                Intent(
                    this@RootActivity,
                    ImportActivity::class.java
                )
            )

            else -> throw IllegalArgumentException("Not handled permission code: $permissionResponse")
        }
    }

    /**
     * Fails with a null pointer exception when the layout has no fragment with id
     * nav_host_fragment.
     */
    fun getNavHostFragment(): Fragment {
        return supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
    }

    /**
     * The first child of the nav host's fragment manager is taken as the current screen. With no
     * child fragments, get(0) throws IndexOutOfBoundsException.
     */
    fun getCurrentFragment(): Fragment {
        return (getNavHostFragment().childFragmentManager.fragments.get(0))
    }
}
