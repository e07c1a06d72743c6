/*
 * Shows a list of songs from one of three sources (local songs, one playlist, or a paged search)
 * and lets the user select songs, then save, delete or remove them from the playlist. The entry
 * points search, showPlaylist and loadLocal first set playlist, searchRequest and listType, then
 * restart a loader whose id is that SongsType's ordinal. onCreateLoader builds the matching loader
 * with this fragment as its callback and forces it to load. Results come back through
 * onSongsLoaded or onError, which switch between the list, the not-found text and the error text.
 * Action settings come from XML attributes in onInflate, and the views are wired in onCreateView.
 */
package eu.belvilix.zpevnik.fragment

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton

import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.toSerializable
import eu.belvilix.zpevnik.data.loading.songs.LocalSongsLoader
import eu.belvilix.zpevnik.data.loading.songs.PlaylistSongsLoader
import eu.belvilix.zpevnik.data.loading.songs.SearchSongsLoader
import eu.belvilix.zpevnik.data.loading.songs.SongsData
import eu.belvilix.zpevnik.data.loading.songs.SongsLoader
import eu.belvilix.zpevnik.data.loading.songs.SongsType
import eu.belvilix.zpevnik.list.ListActions
import eu.belvilix.zpevnik.list.SongRecyclerView
import eu.belvilix.zpevnik.search.SearchRequest
import eu.belvilix.zpevnik.util.ErrorMessages
import eu.belvilix.zpevnik.util.IntentExtras
import eu.belvilix.zpevnik.view.EndlessScrollListener

class SongsFragment : Fragment(), LoaderManager.LoaderCallbacks<SongsData>, SongsLoader.Callback, SearchListener,
    SongsCallback {
    private var enableSelectingButton: FloatingActionButton? = null
    private var disableSelectingButton: FloatingActionButton? = null
    private var saveSelectedButton: FloatingActionButton? = null
    private var deleteSelectedButton: FloatingActionButton? = null
    private var songList: SongRecyclerView? = null
    private var scrollListener: EndlessScrollListener? = null
    private var listener: SongsFragmentListener? = null
    private var errorMsgView: TextView? = null
    private var notFoundView: TextView? = null
    private var progressView: View? = null
    private var loadingMoreBar: ProgressBar? = null
    /**
     * Non-null only while a playlist is shown, because search and loadLocal clear it; the delete
     * button uses it to choose between deleting songs and removing them from this playlist.
     */
    private var playlist: Playlist? = null
    /**
     * Holds the current search, including its page. It is null outside search mode, so the endless
     * scroll listener does nothing there.
     */
    private var searchRequest: SearchRequest? = null
    private var selectionEnabled = false
    /**
     * Holds the loader id now in use, which destroyLoader needs; onSongsLoaded also uses it to
     * reject search results once another mode has started.
     */
    private var listType: SongsType? = null
    private var actions: ListActions = ListActions.empty()
    private var contextActions: ListActions = ListActions.empty()

    override fun onCreateView(
        inflater: LayoutInflater,
        group: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val view: View = inflater.inflate(
            R.layout.fragment_songs,
            group,
            false
        )
        // Each of these casts throws if fragment_songs lacks the id or holds a view of another
        // type.
        songList = view.findViewById<View>(R.id.songs) as SongRecyclerView
        progressView = view.findViewById<View>(R.id.progress) as View
        errorMsgView = view.findViewById<View>(R.id.error_msg) as TextView
        notFoundView = view.findViewById<View>(R.id.not_found) as TextView
        loadingMoreBar = view.findViewById<View>(R.id.loading_more) as ProgressBar
        enableSelectingButton = view.findViewById<View>(R.id.enableSelecting) as FloatingActionButton
        disableSelectingButton = view.findViewById<View>(R.id.disableSelecting) as FloatingActionButton
        saveSelectedButton = view.findViewById<View>(R.id.save_selected) as FloatingActionButton
        deleteSelectedButton = view.findViewById<View>(R.id.delete_selected) as FloatingActionButton

        // Applies again the actions parsed in onInflate, now that songList exists; setActions
        // dereferences songList with !!, so calling it before this point would throw.
        setActions(actions)

        songList!!.setCommands(this)
        songList!!.setContextActions(contextActions)
        songList!!.setSelectable(selectionEnabled)

        saveSelectedButton!!.setOnClickListener {
            songList!!.saveSelected()
        }

        deleteSelectedButton!!.setOnClickListener {
            if (playlist == null) {
                songList!!.deleteSelected()
            } else {
                songList!!.removeFromPlaylist(playlist!!)
            }
        }

        val layoutManager = songList!!.layoutManager as LinearLayoutManager
        // Only searches load more pages: the request is replaced by a copy for the new page, and
        // search restarts the search loader with that page's bundle.
        scrollListener = object : EndlessScrollListener(layoutManager) {
            override fun onLoadMore(
                page: Int,
                totalItemsCount: Int,
                view: RecyclerView
            ) {
                if (searchRequest != null) {
                    searchRequest = searchRequest!!.forPage(page)
                    search(searchRequest)
                }
            }
        }

        enableSelectingButton!!.setOnClickListener {
            songList!!.beginSelection()
            enableSelectingButton!!.hide()
            disableSelectingButton!!.show()
            // Save and delete buttons appear only when the configured actions allow them; the
            // disable button hides both whatever the actions are.
            if (actions.contains(
                    ListActions.Action.SAVE
                )
            ) {
                saveSelectedButton!!.show()
            }
            if (actions.hasDelete()
            ) {
                deleteSelectedButton!!.show()
            }
        }
        disableSelectingButton!!.setOnClickListener {
            songList!!.endSelection()
            enableSelectingButton!!.show()
            disableSelectingButton!!.hide()
            saveSelectedButton!!.hide()
            deleteSelectedButton!!.hide()
        }

        songList!!.addOnScrollListener(scrollListener!!)
        registerForContextMenu(songList!!)
        return view
    }

    fun clearSelection() {
        songList!!.deselectAll()
    }

    /**
     * Sets listType before restarting the loader so that onSongsLoaded accepts these results.
     * Every page uses the same loader id, so a new page replaces the previous page's loader. A
     * null request throws at toBundle.
     */
    fun search(searchRequest: SearchRequest?) {
        playlist = null
        this.searchRequest = searchRequest
        listType = SongsType.SEARCH
        val loaderManager = activity?.supportLoaderManager
        loaderManager?.restartLoader(
            SongsType.SEARCH.ordinal,
            searchRequest!!.toBundle(), this
        )
    }

    fun enableSelection() {
        songList!!.enableSelection()
    }

    /**
     * Clears the list, then destroys the loader for the current mode; if no mode has been chosen
     * yet, only the items are cleared.
     */
    private fun destroyLoader() {
        songList!!.clearItems()
        if (listType != null) {
            activity
                ?.supportLoaderManager
                ?.destroyLoader(listType!!.ordinal)
        }
    }

    /**
     * The visibility change is posted to the UI thread so it can be called from loader callbacks.
     * Nothing happens while getActivity() returns null.
     */
    private fun hideProgress() {
        activity?.let {
            it.runOnUiThread {
                loadingMoreBar!!.visibility = View.GONE
            }
        }
    }

    /**
     * Affects only the small loading-more bar, not the full-screen progressView.
     */
    private fun showProgress() {
        activity?.let {
            it.runOnUiThread {
                loadingMoreBar!!.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Replaces the list and the full-screen progress with the message. It needs the fragment to be
     * attached, because context is read with !!.
     */
    private fun showError(e: Throwable) {
        hideProgress()
        errorMsgView!!.text = ErrorMessages.toMessage(context!!, e)
        errorMsgView!!.visibility = View.VISIBLE
        songList!!.visibility = View.GONE
        progressView!!.visibility = View.GONE
    }

    /**
     * If the playlist already carries its songs, they are shown at once with no loader. Otherwise
     * the playlist is passed in serialized form under playlistKey, and onCreateLoader reads it
     * back.
     */
    fun showPlaylist(playlist: Playlist) {
        this.playlist = playlist
        searchRequest = null
        val args = Bundle()
        args.putSerializable(IntentExtras.playlistKey, toSerializable(playlist))
        listType = SongsType.PLAYLIST
        if (playlist.songs == null) {
            activity
                ?.supportLoaderManager
                ?.restartLoader(SongsType.PLAYLIST.ordinal, args, this)
        } else {
            onSongsLoaded(playlist.songs!!, SongsType.PLAYLIST)
        }
    }

    protected fun getActions(): ListActions {
        return actions!!
    }

    /**
     * Each list setter receives its own mutable copy. In playlist mode the loaded songs are also
     * stored on the playlist, and the host is notified, which requires the fragment to be
     * attached.
     */
    private fun showSongs(songs: List<Song>, type: SongsType) {
        hideProgress()
        if (!getActions().isSelectable()) {
            enableSelectingButton!!.show()
        }

        songList!!.visibility = View.VISIBLE
        songList!!.setType(type)
        progressView!!.visibility = View.GONE
        errorMsgView!!.visibility = View.GONE
        if (type == SongsType.SEARCH) {
            songList!!.setSearchResults(songs.toMutableList())
        } else if (type == SongsType.PLAYLIST) {
            songList!!.setPlaylistSongs(songs.toMutableList(), playlist!!)
            playlist!!.songs = songs.toMutableList()
            listener!!.onPlaylistSelected(playlist!!)
        } else if (type == SongsType.LOCAL) {
            songList!!.setLocalSongs(songs.toMutableList())
        }
    }

    /**
     * When the actions report isSelectable, the enable button is hidden here, and showSongs never
     * shows it again.
     */
    fun setActions(actions: ListActions) {
        this.actions = actions
        songList!!.setActions(actions)
        if (getActions().isSelectable()) {
            enableSelectingButton!!.hide()
        }
    }

    /**
     * Reads styleable entries 0, 1 and 2 as the list actions, the context-menu actions and the
     * initial selectable flag. A missing string parses as an empty one, and a missing flag
     * defaults to false.
     */
    override fun onInflate(
        context: Context,
        attrs: AttributeSet,
        savedInstanceState: Bundle?
    ) {
        super.onInflate(context, attrs, savedInstanceState)
        val a = this.context!!.obtainStyledAttributes(
            attrs,
            eu.belvilix.zpevnik.lib.R.styleable.SongsFragment
        )
        actions = ListActions.parse(a.getString(0) ?: "")
        contextActions = ListActions.parse(a.getString(1) ?: "")
        selectionEnabled = a.getBoolean(2, false)
        a.recycle()
    }

    /**
     * The host activity must implement SongsFragmentListener, or attaching throws; onDetach clears
     * the reference.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is SongsFragmentListener) {
            throw RuntimeException(context.toString() + " must implement SongsFragmentListener")
        }
        listener =
            context
    }

    /**
     * The loader id is the SongsType ordinal chosen by the entry points. Each loader is
     * force-loaded at once, and the loading-more bar is shown when it is created. An id that
     * matches no type throws.
     */
    override fun onCreateLoader(
        i: Int,
        bundle: Bundle?
    ): Loader<SongsData> {
        showProgress()
        if (i == SongsType.PLAYLIST.ordinal) {
            val loader = (bundle!!.getSerializable(IntentExtras.playlistKey) as Playlist)
            val mLoader = PlaylistSongsLoader(
                context!!,
                loader,
                this
            )
            mLoader.forceLoad()
            return mLoader
        } else if (i == SongsType.SEARCH.ordinal) {
            val request = SearchRequest.fromBundle(
                bundle!!
            )
            val mLoader = SearchSongsLoader(
                context!!,
                request,
                this
            )
            mLoader.forceLoad()
            return mLoader
        } else if (i == SongsType.LOCAL.ordinal) {
            val mLoader = LocalSongsLoader(
                context!!,
                this
            )
            mLoader.forceLoad()
            return mLoader
        }
        throw IllegalArgumentException("id not found for loader: $i")
    }

    /**
     * Delivery is passed to the loader's own deliver method; a loader that is not a SongsLoader
     * throws.
     */
    override fun onLoadFinished(
        loader: Loader<SongsData>,
        data: SongsData
    ) {
        if (loader is SongsLoader<*>) {
            (loader as SongsLoader<SongsData>).deliver(data)
        } else {
            throw IllegalStateException("unknown loader: $loader")
        }
    }

    /**
     * A reset clears the list, destroys the current mode's loader and shows the loading-more bar
     * again.
     */
    override fun onLoaderReset(loader: Loader<SongsData>) {
        destroyLoader()
        showProgress()
    }

    /**
     * The query text is ignored; any change reloads the local songs.
     */
    override fun onQueryChanged(query: String?) {
        loadLocal()
    }

    override fun onError(
        e: Throwable,
        type: SongsType
    ) {
        showError(e)
    }

    /**
     * Playlist and local results are always shown. For example, if page 2 of a search returns no
     * songs, updateEmptyState is skipped, so the not-found text does not replace the earlier
     * results.
     */
    override fun onSongsLoaded(songs: List<Song>, type: SongsType) {
        when (type) {
            SongsType.PLAYLIST, SongsType.LOCAL -> {
                showSongs(songs, type)
                updateEmptyState(songs)
            }
            SongsType.SEARCH -> {
                // Results of a search that is no longer current are dropped.
                if (listType != SongsType.SEARCH || searchRequest == null) {
                    return
                }
                showSongs(songs, type)
                // Only the first page of results decides the empty state
                if (searchRequest!!.page == 1) {
                    updateEmptyState(songs)
                }
            }
            else -> throw IllegalStateException("Unexpected type: $type")
        }
    }

    /**
     * Null and empty lists are treated the same way: the not-found text replaces the list.
     */
    private fun updateEmptyState(songs: List<Song>?) {
        if (songs == null || songs.isEmpty()) {
            notFoundView!!.visibility = View.VISIBLE
            songList!!.visibility = View.GONE
        } else {
            notFoundView!!.visibility = View.GONE
            songList!!.visibility = View.VISIBLE
        }
    }

    /**
     * Clears both playlist and search state and restarts the local loader with an empty bundle,
     * which onCreateLoader does not read for this type.
     */
    override fun loadLocal() {
        playlist = null
        searchRequest = null
        val args = Bundle()
        listType = SongsType.LOCAL
        activity
            ?.supportLoaderManager
            ?.restartLoader(SongsType.LOCAL.ordinal, args, this)
    }

    interface SongsFragmentListener {
        fun onPlaylistSelected(playlist: Playlist)
    }

    /**
     * tag reads pageTag on every call; the code shown never changes it from its initial value.
     */
    companion object {
        val tag: String
            get() = pageTag
        private var pageTag = "page"
    }
}
