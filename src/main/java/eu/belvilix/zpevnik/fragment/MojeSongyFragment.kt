/*
 * Shows the user's songs in a list fed by a CursorLoader over the song content provider, with an
 * optional search query and a sort order taken from settings. loadSongs stores the query, drops
 * the previous loader and cursor, shows a loading message and restarts the loader. onLoadFinished
 * hands the new cursor to showCursor, which swaps it into the adapter and switches between the
 * list and a "no results" message. onPause saves the first visible row and destroys the loader,
 * and onResume restores that row before reloading. Clicks and a long-press context menu map the
 * cursor row at the touched position to a song and act on it.
 */
package eu.belvilix.zpevnik.fragment

import android.app.SearchManager
import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cursoradapter.widget.CursorAdapter
import androidx.loader.app.LoaderManager
import androidx.loader.content.CursorLoader
import androidx.loader.content.Loader
import app.database.CursorMapper
import app.database.DbSchema
import app.errors.getHandler
import app.database2.AppDatabase
import app.settings.isOwnedOrDefault
import app.settings.SongIconRenderer
import app.settings.SongLabels
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.service.SongContentProvider
import eu.belvilix.zpevnik.text.SongContextSettings

class MojeSongyFragment : AbstractFragment(), Updateable,
    LoaderManager.LoaderCallbacks<Cursor> {
    lateinit var vysledky: ListView
    lateinit var adapter: CursorAdapter
    lateinit var vysledkyMsg: TextView
    /**
     * Last query given to loadSongs, reused when reloading after a delete, an ownership change or
     * a resume; null means the list is not filtered.
     */
    var query: String? = null
        private set
    /**
     * Stays null until saveScrollPosition first records a row, so restoreScrollPosition does
     * nothing before the first pause.
     */
    private var scrollPosition: Int? = null
    /**
     * With a query, the selection is SearchManager.QUERY and the query is the only selection
     * argument; without one, both are null and the provider gets no filter. The bundle must not be
     * null because the sort order is read with !!; loadSongs always supplies "order".
     */
    override fun onCreateLoader(arg0: Int, bundle: Bundle?): Loader<Cursor> {
        val query = bundle?.getString("query")
        val selection = if (query == null) null else SearchManager.QUERY
        val selectionArgs = if (query == null) null else arrayOf(query)
        return CursorLoader(
            requireActivity().applicationContext,
            SongContentProvider.getDefaultUri(),
            null,
            selection, selectionArgs,
            bundle!!.getString("order"))
    }
    override fun onLoadFinished(arg0: Loader<Cursor>, songs: Cursor) {
        showCursor(songs)
    }

    private fun saveScrollPosition() {
        // A negative first position is not stored, so the previously saved row is kept.
        if (vysledky.firstVisiblePosition < 0) return
        scrollPosition = vysledky.firstVisiblePosition
    }

    private fun restoreScrollPosition() {
        if (scrollPosition != null)
            vysledky.setSelectionFromTop(scrollPosition!!, 0)
    }

    /**
     * The adapter gets the cursor even when the view is gone; only the visibility and message
     * updates need the view. A null or empty cursor hides the list and shows no_results.
     */
    private fun showCursor(songs: Cursor?) {
        adapter.changeCursor(songs)
        if (view == null) return 
        if (songs == null || songs.count == 0) {
            vysledky.visibility = View.GONE
            vysledkyMsg.text = getString(R.string.no_results)
            vysledkyMsg.visibility = View.VISIBLE
        } else {
            vysledky.visibility = View.VISIBLE
            vysledkyMsg.text = getString(R.string.progress_loading_content)
            vysledkyMsg.visibility = View.GONE
        }
    }
    /**
     * Errors from tearing down the loader go to the shared handler instead of propagating out of
     * the callback.
     */
    override fun onLoaderReset(arg0: Loader<Cursor>) {
        try {
            resetLoader()
        } catch (ex: Throwable) {
            getHandler()(ex)
        }
    }
    /**
     * Acts only while the menu is visible. The cursor is moved to the long-pressed row and mapped
     * to a full song before the chosen action runs.
     */
    override fun onContextItemSelected(item: MenuItem): Boolean {
        if (isMenuVisible) {
            val aii = item.menuInfo as AdapterView.AdapterContextMenuInfo
            val itemId = item.itemId
            adapter.cursor!!.moveToPosition(aii.position)
            val s = CursorMapper.songFromCursor(adapter.cursor!!)
            when (itemId) {
                R.id.action_delete -> {
                    // Once the delete is confirmed, the callback reloads with the current query so
                    // the removed song leaves the list.
                    AbstractActivity.createSongActions(this.requireContext()).confirmDeleteSong(s) {
                        loadSongs(query) }
                    return true
                }
                R.id.action_show -> {
                    AbstractActivity.startRandomSongs(this.requireActivity(),
                        SongContextSettings.inMySongs(s, aii.position)
                    )

                    return true
                }
                R.id.action_playlist_add -> {
                    AbstractActivity.showSongPlaylistsDialog(
                        this.requireActivity(), s,
                        { }
                    )
                    return true
                }
                R.id.action_edit -> {
                    AbstractActivity.openEditor(this.requireActivity(),
                            SongContextSettings.inMySongs(s, aii.position)
                    )
                    return true
                }
                R.id.action_own -> {
                    // The list is reloaded after the owner is set, so the next context menu shows
                    // edit rather than own for this song.
                    run {
                        AppDatabase.getInstance()
                            .songDao.setOwnerId(s)
                        loadSongs(query)
                    }
                    return true
                }
                else -> return super.onContextItemSelected(item)
            }
        }
        return super.onContextItemSelected(item)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_mojesongy, container, false)

        vysledky = view.findViewById(R.id.vysledky)

        val songDbService = AppDatabase.getInstance().songDao

        // The clicked row's index is looked up under the current sort settings. A null index, or a
        // null result from inMySongs, falls back to a single-song context. For example, if
        // indexOfSong returns 4, the song opens at position 4 of the user's songs.
        vysledky.setOnItemClickListener { _, _, position, _ ->
            adapter.cursor!!.moveToPosition(position)
            val s = CursorMapper.listSongFromCursor(adapter.cursor!!)
            val index = songDbService.indexOfSong(s, null, SongLabels.getSortSettings(requireContext()))
            val settings =  if ( index==null ) SongContextSettings.singletonSong(s) else
                    SongContextSettings.inMySongs(s,  index) ?: SongContextSettings.singletonSong(s)
            AbstractActivity.startRandomSongs(this.requireActivity(),
                settings
            )
        }

        vysledkyMsg = view.findViewById(R.id.vysledky_msg)
        adapter = createAdapter()
        // Registering the list makes a long press call onCreateContextMenu, which needs the
        // adapter's cursor to be loaded.
        registerForContextMenu(vysledky)
        vysledky.adapter = adapter
        return view
    }
    override fun onPause() {
        super.onPause()
        saveScrollPosition()
        // Destroying the loader on pause releases the cursor; onResume builds a new one through
        // loadSongs.
        resetLoader()
    }
    override fun onResume() {
        super.onResume()
        restoreScrollPosition()
        loadSongs(query)
    }
    override fun update(query: String?) = loadSongs(query)

    fun loadSongs(query: String?) {
        this.query = query
        resetLoader()
        // The list stays hidden behind the loading message until onLoadFinished calls showCursor
        // with the new results.
        vysledky.visibility = View.GONE
        vysledkyMsg.text = getString(R.string.progress_loading_content)
        vysledkyMsg.visibility = View.VISIBLE
        val sort = SongLabels.getSortSettings(requireContext())
        val args = Bundle()
        args.putString("order", sort.settings)
        args.putString("query", query)
        // restartLoader discards any loader that already uses LOADER_ID and starts one with the
        // new query and order.
        LoaderManager.getInstance(this).restartLoader(LOADER_ID, args, this)
    }
    fun resetLoader() {
        // The adapter releases its cursor before the loader is destroyed.
        adapter.changeCursor(null)
        try {
            LoaderManager.getInstance(this)
                .destroyLoader(LOADER_ID)
        } catch (ex: Throwable) {
            getHandler()(ex)
        }
    }
    override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        val aii = menuInfo as AdapterView.AdapterContextMenuInfo
        adapter.cursor!!.moveToPosition(aii.position)
        val s = CursorMapper.songFromCursor(adapter.cursor!!)
        // The pressed row is either a TextView itself or a RelativeLayout holding song_title;
        // either way, its text becomes the menu header.
        val text: TextView = if (aii.targetView is TextView) {
            aii.targetView as TextView
        } else (aii.targetView as RelativeLayout).findViewById<TextView>(R.id.song_title)
        val md = text.text.toString()
        menu.setHeaderTitle(md)

        val inflater = requireActivity().menuInflater
        inflater.inflate(R.menu.song_menu, menu)

        // Edit and own are mutually exclusive: exactly one of them is shown, depending on
        // isOwnedOrDefault.
        menu.findItem(R.id.action_edit).isVisible = s.isOwnedOrDefault()
        menu.findItem(R.id.action_own).isVisible = !s.isOwnedOrDefault()
    }

    private fun createAdapter(): CursorAdapter {
            return object : CursorAdapter(this.requireActivity().applicationContext, null, false) {
            /**
             * Builds the row title from the cursor with the fragment's context; bindView reuses it
             * as the title text.
             */
            override fun convertToString(cursor: Cursor): CharSequence {
                return SongLabels.buildTitleFromCursorWithContext(this@MojeSongyFragment.context!!, cursor)
            }
            override fun bindView(view: View, context: Context, cursor: Cursor) {
                val connector = convertToString(cursor).toString()
                val song = CursorMapper.listSongFromCursor(cursor)

                val td = view.findViewById<TextView>(R.id.song_title)
                td.text = connector
                SongLabels.setSongTag(td, song)

                val icons = view.findViewById<TextView>(R.id.song_icons)

                SongIconRenderer.applySizeFromPrefs(context, td)
                SongIconRenderer.applySizeFromPrefs(context, icons)

                // The icon flags come from the SONG_ICONS_COLUMN column, which is looked up by
                // name, so a cursor without it throws.
                SongIconRenderer.setSongIcons(
                    context,
                    icons,
                    song,
                    cursor.getInt(cursor.getColumnIndexOrThrow(DbSchema.SONG_ICONS_COLUMN))
                )
            }
            /**
             * Inflates a row_song_icons row, which bindView then fills with the title and icons.
             */
            override fun newView(context: Context, cursor: Cursor, parent: ViewGroup): View {
                val inflater = LayoutInflater.from(parent.context)
                return inflater.inflate(R.layout.row_song_icons, parent, false)
            }
        }
    }
    companion object {
        /**
         * Shared by loadSongs and resetLoader so both restart and destroy the same loader.
         */
        private const val LOADER_ID = 1
    }
}
