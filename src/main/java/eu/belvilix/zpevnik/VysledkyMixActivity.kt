/*
 * Runs a title search over all enabled song sources and shows the songs and authors it finds in an
 * expandable list grouped by source. search() starts a SearchLoader through the LoaderManager. The
 * loader reports progress through onProgress, and its result reaches showResults via
 * onLoadFinished. Tapping a row opens a song or an author's songs, and long-pressing a song offers
 * to save it. A new search intent destroys the running loader and starts over.
 */
package eu.belvilix.zpevnik

import android.app.SearchManager
import android.content.Intent
import android.os.Bundle
import android.provider.SearchRecentSuggestions
import android.view.ContextMenu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import app.loader.SearchLoader
import app.progress.ProgressInfo
import app.progress.ProgressListener
import app.settings.reportException
import app.tasks.SongSaveTask
import eu.belvilix.zpevnik.bo.SearchAllResult
import eu.belvilix.zpevnik.bo.SearchType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.SearchSuggestProvider
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.vysledky.AuthorPopulator
import eu.belvilix.zpevnik.vysledky.ListPopulator
import eu.belvilix.zpevnik.vysledky.SongPopulator
import ui.GroupedSongAdapter

/**
 * Activity for displaying results.
 */
class VysledkyMixActivity : AbstractActivity(), LoaderManager.LoaderCallbacks<SearchAllResult>, ProgressListener {
    private lateinit var resultsList: ExpandableListView
    private lateinit var messageView: TextView
    private lateinit var cancelButton: Button
    private lateinit var progressBar: ProgressBar
    /**
     * This is created only when a search returns at least one song or author. The click listeners
     * read children through it.
     */
    private var adapter: GroupedSongAdapter? = null
    /**
     * This is set by a long press on a song row and read when the save item of the context menu is
     * chosen.
     */
    private var selectedSong: Song? = null

    /**
     * On create events.
     * @param savedInstanceState instance state
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        setContentView(R.layout.activity_vysledky_mix)

        resultsList = findViewById(R.id.vysledky)
        messageView = findViewById(R.id.vysledky_msg)
        cancelButton = findViewById(R.id.btn_cancel)
        progressBar = findViewById(R.id.progress)

        // Returning false leaves the long press unconsumed, so the context menu registered below
        // opens. Returning true consumes it, so only song rows get the save menu.
        resultsList.setOnItemLongClickListener { parent, _, position, _ ->
            val lv = parent as ExpandableListView
            // The listener receives a flat row index. It is turned into a packed group/child
            // position before the adapter is asked for the child.
            val packedPosition = lv.getExpandableListPosition(position)
            val packedGroupPosition = ExpandableListView.getPackedPositionGroup(packedPosition)
            val packedChildPosition = ExpandableListView.getPackedPositionChild(packedPosition)
            val lpopulator = adapter!!.getChild(packedGroupPosition, packedChildPosition)

            lpopulator as ListPopulator
            when (lpopulator) {
                is SongPopulator -> {
                    selectedSong = lpopulator.getSong()
                    false
                }
                else -> true
            }
        }
        registerForContextMenu(resultsList)
        // Tapping a song opens it alone as a one-song context. Tapping an author opens that
        // author's songs from the populator's source type. Every child click is marked as handled.
        resultsList.setOnChildClickListener { _, _, groupPosition, childPosition, _ ->
            val lpopulator = adapter!!.getChild(groupPosition, childPosition) as ListPopulator
            val srcType = lpopulator.type()

            when (lpopulator) {
                is SongPopulator -> startRandomSongs(this, SongContextSettings.singletonSong(lpopulator.getSong()))
                is AuthorPopulator -> openSongsOfAuthor(getSourceServiceFactory(srcType).sourceHelper, srcType, lpopulator.getAuthor())
            }
            true
        }
        cancelButton.setOnClickListener {
            supportLoaderManager.destroyLoader(LOADER_ID)
            finish()
        }
        search(intent)
    }

    private fun search(intent: Intent) {
        var query: String? = null
        // This reads the activity's current intent, not the parameter; onNewIntent calls setIntent
        // first, so both match there. Only ACTION_SEARCH intents give a query, which is trimmed
        // and saved for suggestions.
        if (Intent.ACTION_SEARCH == this.intent.action) {
            query = this.intent.getStringExtra(SearchManager.QUERY)!!.trim { it <= ' ' }
            val srt = SearchRecentSuggestions(this, SearchSuggestProvider.getSuggestionAuthority(),
                    SearchSuggestProvider.mode)
            srt.saveRecentQuery(query, null)
        }
        resultsList.visibility = View.GONE
        messageView.visibility = View.VISIBLE
        messageView.setText(R.string.progress_loading_title)
        cancelButton.visibility = View.VISIBLE
        progressBar.visibility = View.VISIBLE
        val bnd = Bundle()
        bnd.putString(SearchManager.QUERY, query)
        // initLoader reuses an existing loader with LOADER_ID and its result if there is one.
        // Otherwise onCreateLoader builds a new loader from this bundle.
        supportLoaderManager.initLoader(LOADER_ID, bnd, this)

        title = getString(R.string.title_activity_vysledky, query)
    }

    /**
     * Assigns adapter for showing results in [resultsList]
     * @param result result for showing
     */
    private fun showResults(result: SearchAllResult) {
        val mapAuthor = result.foundAuthorsByType
        val mapSong = result.foundSongsByType
        // Counts the found songs and authors across all source types. For example, 2 songs and 1
        // author give 3. A count of zero shows the no-results message instead of a list.
        var sum = 0
        for (list in mapSong.values) {
            sum += list.size
        }
        for (list in mapAuthor.values) {
            sum += list.size
        }
        if (sum == 0) {
            resultsList.visibility = View.GONE
            messageView.visibility = View.VISIBLE
            cancelButton.visibility = View.GONE
            progressBar.visibility = View.GONE
            messageView.setText(R.string.no_results)
        } else {
            resultsList.visibility = View.VISIBLE
            messageView.visibility = View.GONE
            cancelButton.visibility = View.GONE
            progressBar.visibility = View.GONE
            adapter = GroupedSongAdapter(mapSong, mapAuthor)
            resultsList.setAdapter(adapter)
            val elc = adapter!!.groupCount
            // Expands every group so all results are visible at once. With no groups, the range
            // 0..-1 is empty.
            for (i in 0..(elc - 1)) {
                resultsList.expandGroup(i)
            }
        }
    }

    /**
     * Creates the loader searching for the query.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<SearchAllResult> {
        val query = args!!.getString(SearchManager.QUERY)!!
        // Searches by title only, in every enabled source type, and drops null entries.
        val types = AbstractActivity.getEnabledSourceTypes(applicationContext).filterNotNull().toTypedArray()
        val l = SearchLoader(applicationContext, query, types, SearchType.TITLE, this)
        // forceLoad starts the search immediately. The activity is passed to the loader as its
        // ProgressListener.
        l.forceLoad()
        return l
    }

    /**
     * Called when the loader's data goes away. The list is hidden and the no-results message is
     * shown.
     */
    override fun onLoaderReset(loader: Loader<SearchAllResult>) {
        resultsList.visibility = View.GONE
        messageView.visibility = View.VISIBLE
        cancelButton.visibility = View.VISIBLE
        messageView.setText(R.string.no_results)
    }

    override fun onContextItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_save -> {
                saveSong(selectedSong!!)
                return true
            }
            else -> return super.onContextItemSelected(item)
        }
    }

    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo)
        val info = menuInfo as ExpandableListView.ExpandableListContextMenuInfo
        menu.setHeaderTitle((info.targetView as TextView).text.toString())
        menuInflater.inflate(R.menu.song_quicksave, menu)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // Destroying the old loader makes the following initLoader create a new one for the new
        // query instead of returning the previous result.
        supportLoaderManager.destroyLoader(LOADER_ID)
        search(intent)
    }

    override fun onError(exception: Exception) {
        reportException(this, exception)
    }

    override fun onProgress(progress: ProgressInfo) {
        // Updates are posted to the UI thread so the views are touched only there, whichever
        // thread reports progress. The bar takes progress.value unchanged.
        runOnUiThread{
        messageView.text = getString(R.string.vyhledavam_na, progress.msg, progress.value)
        progressBar.progress = progress.value
        }
    }

    protected fun saveSong(song: Song) {
        SongSaveTask(this, song).execute(song)
    }

    override fun onLoadFinished(loader: Loader<SearchAllResult>, result: SearchAllResult) {
        showResults(result)
    }

    companion object {
        /**
         * Loader id
         */
        private val LOADER_ID = 3
    }

}
