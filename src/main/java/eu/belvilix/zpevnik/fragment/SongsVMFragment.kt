/*
 * Shows songs in a SongRecyclerView, fed either by search results from an activity-scoped
 * SearchViewModel or by a PlaylistViewModel. Two ActionSets read from XML attributes at inflate
 * time decide which actions the list offers and which floating buttons appear. An observed
 * selecting flag switches between normal mode and selection mode. When the list nears its end, a
 * scroll listener advances searchParameters to the next page and runs the search again. The
 * lateinit views are only set in onCreateView, so setActions, bindSearch and bindViewModel must be
 * called after it.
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
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionSet
import app.dialogs.PlaylistSongDialogs
import app.search.SearchParams
import app.songs.CallbackViewModel
import app.songs.SearchViewModel
import app.viewmodel2.PlaylistViewModel
import app.visibility.Loadable
import com.google.android.material.floatingactionbutton.FloatingActionButton
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.list.SongRecyclerView
import eu.belvilix.zpevnik.view.EndlessRecyclerViewScrollListener as EndlessScrollListener

class SongsVMFragment : Fragment(), Loadable {

    /**
     * This field holds the page currently being searched. It is null until bindSearch or
     * updateSearchParameters sets it, and while it is null scrolling loads nothing more.
     */
    private var searchParameters: SearchParams? = null

    lateinit var songRecyclerView: SongRecyclerView
    private var scrollListener: EndlessScrollListener? = null
    private lateinit var errorText: TextView
    private lateinit var notFound: TextView
    private var progressView: View? = null
    private var loadingMoreView: ProgressBar? = null

    private lateinit var enableSelecting: FloatingActionButton
    private lateinit var disableSelecting: FloatingActionButton
    private lateinit var saveSelected: FloatingActionButton
    private lateinit var deleteSelected: FloatingActionButton

    /**
     * Both sets start empty and are replaced only by onInflate or setActions.
     */
    private var selectionActions = ActionSet.empty()
    private var contextActions = ActionSet.empty()

    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        // Indices 0 and 1 are positions in the SongsFragment styleable array, so their order must
        // match that declaration. A missing attribute is passed on as an empty string instead of
        // null.
        val ta = requireContext().obtainStyledAttributes(attrs, R.styleable.SongsFragment)
        val actions = ta.getString(0)
        this.selectionActions = ActionSet.parse(actions ?: "")
        val contextActions = ta.getString(1)
        this.contextActions = ActionSet.parse(contextActions ?: "")
        // The TypedArray is recycled once both strings have been read.
        ta.recycle()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_songs, container, false)
        songRecyclerView = v.findViewById<View>(R.id.songs) as SongRecyclerView
        progressView = v.findViewById<View>(R.id.progress)
        errorText = v.findViewById<View>(R.id.error_msg) as TextView
        notFound = v.findViewById<View>(R.id.not_found) as TextView
        loadingMoreView = v.findViewById<View>(R.id.loading_more) as ProgressBar
        enableSelecting = v.findViewById<View>(R.id.enableSelecting) as FloatingActionButton
        disableSelecting = v.findViewById<View>(R.id.disableSelecting) as FloatingActionButton
        saveSelected = v.findViewById<View>(R.id.save_selected) as FloatingActionButton
        deleteSelected = v.findViewById<View>(R.id.delete_selected) as FloatingActionButton
        // setActions touches songRecyclerView and enableSelecting, so it can only run after they
        // are found.
        setActions(selectionActions)
        songRecyclerView.contextActions = contextActions
        val rv = songRecyclerView
        val layoutManager = rv.layoutManager
        // The layout manager has to be set by the layout itself, and it must be a
        // LinearLayoutManager because SongsScrollListener casts it.
        scrollListener = SongsScrollListener(this, layoutManager)
        enableSelecting.setOnClickListener { songRecyclerView.selectAll() }
        disableSelecting.setOnClickListener { songRecyclerView.deselectAll() }
        songRecyclerView.addOnScrollListener(scrollListener!!)
        registerForContextMenu(songRecyclerView)
        return v
    }

    /**
     * Hiding enableSelecting for a reorder-only set is never undone here, even if a later call
     * passes a different set.
     */
    fun setActions(actions: ActionSet) {
        this.selectionActions = actions
        songRecyclerView.setActions(actions)
        if (actions.isReorderOnly()) {
            enableSelecting.hide()
        }
    }

    private fun onSelectionStateChanged(selecting: Boolean) {
        if (selecting) {
            showSelectionMode()
        } else {
            showNormalMode()
        }
    }

    /**
     * The save button appears only when the set contains SAVE, and the delete button only when
     * canRemove holds.
     */
    private fun showSelectionMode() {
        enableSelecting.hide()
        disableSelecting.show()
        if (selectionActions.containsAction(ActionSet.Action.SAVE)) {
            saveSelected.show()
        }
        if (selectionActions.canRemove()) {
            deleteSelected.show()
        }
    }

    private fun showNormalMode() {
        disableSelecting.hide()
        enableSelecting.show()
        saveSelected.hide()
        deleteSelected.hide()
    }

    /**
     * This does nothing, because data comes in through bindSearch and bindViewModel.
     */
    override fun load(tag: String?) {
    }

    private fun showLoadingMore() {
        // runOnUiThread lets this be called off the main thread, and nothing happens when the
        // fragment has no activity.
        activity?.runOnUiThread { loadingMoreView!!.visibility = View.VISIBLE }
    }

    private fun hideProgress() {
        if (progressView != null) {
            progressView!!.visibility = View.GONE
        }
        activity?.runOnUiThread { loadingMoreView!!.visibility = View.GONE }
    }

    fun updateSearchParameters(searchParameters: SearchParams) {
        this.searchParameters = searchParameters
        showLoadingMore()
        songRecyclerView.search(searchParameters)
    }

    fun bindSearch(searchParameters: SearchParams) {
        this.searchParameters = searchParameters
        val model = ViewModelProviders.of(requireActivity()).get(SearchViewModel::class.java)
        // The observer is tied to this fragment's lifecycle, and every call to bindSearch adds
        // another one.
        model.results.observe(this) { this.showSongs(it) }
        observeViewModel(model)
        showLoadingMore()
        songRecyclerView.initSearch(searchParameters)

        // The save button is wired only in search mode; bindViewModel gives it no click handler.
        saveSelected.setOnClickListener { model.callbacks.selection.saveSelection() }
    }

    fun bindViewModel(viewModel: PlaylistViewModel) {
        songRecyclerView.setupAdapter(viewModel, contextActions, PlaylistSongDialogs(requireActivity() as AppCompatActivity, viewModel.actions))
        // Only the current value is read here, so later playlist changes do not reach showSongs
        // through this call.
        showSongs(viewModel.playlistSongs.value.songs)
    }

    private fun showSongs(songs: List<IListSong>) {
        hideProgress()
        if (progressView != null) {
            progressView!!.visibility = View.GONE
        }
        updateEmptyState(songs)
    }

    private fun updateEmptyState(songs: List<IListSong>) {
        val adapter = songRecyclerView.adapter
        // fromSearch is true only when an adapter exists and holds zero items. For example, an
        // empty adapter with empty songs shows not-found, while a null adapter keeps the list
        // visible even when songs is empty.
        val fromSearch = adapter != null && 0 == adapter.itemCount
        if (fromSearch && songs.isEmpty()) {
            notFound.visibility = View.VISIBLE
            songRecyclerView.visibility = View.GONE
        } else {
            notFound.visibility = View.GONE
            songRecyclerView.visibility = View.VISIBLE
        }
    }

    fun scrollToTop() {
        songRecyclerView.scrollToTop()
    }

    fun scrollToBottom() {
        songRecyclerView.scrollToBottom()
    }

    /**
     * The cast throws if the recycler view's layout manager is missing or is not linear.
     */
    private class SongsScrollListener(private val fragment: SongsVMFragment, layoutManager: RecyclerView.LayoutManager?) : EndlessScrollListener(layoutManager as LinearLayoutManager) {

        /**
         * page and totalItemsCount are not used; paging is driven entirely by searchParameters.
         */
        override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
            val params = fragment.searchParameters
            if (params != null) {
                // The page is advanced before the post, and the posted search uses the parameters
                // captured here for this callback.
                val next = params.nextPage()
                fragment.searchParameters = next
                fragment.songRecyclerView.post { fragment.updateSearchParameters(next) }
            }
        }

        companion object {
            private fun refreshSearch(fragment: SongsVMFragment) {
                val params = fragment.searchParameters
                fragment.updateSearchParameters(params!!)
            }
        }
    }

    /**
     * Switching between modes follows the selecting flag of whichever CallbackViewModel is passed
     * in, and it is observed for as long as this fragment's lifecycle lasts.
     */
    fun observeViewModel(viewModel: CallbackViewModel) {
        viewModel.callbacks.selection.selecting.observe(this) {
            this.onSelectionStateChanged(it)
        }
    }

    companion object
}
