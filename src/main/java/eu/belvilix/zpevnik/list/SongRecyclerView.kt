/*
 * Lists songs in one of two modes. initSearch connects a SongListAdapter to the activity-scoped
 * SearchViewModel's results, selection and query, while setupAdapter installs a
 * DraggableSongAdapter over a playlist. Every adapter passes through setAdapter, which creates an
 * ItemTouchHelper when the adapter handles touch; onStartDrag depends on that helper. deselectAll
 * and selectAll use viewModel, set by initSearch or by a caller, so it must be set before they
 * run.
 */
package eu.belvilix.zpevnik.list

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.ActionSet
import app.actions.ActionTouchCallback
import app.actions.ItemTouchAdapter
import app.actions.ItemTouchListener
import app.search.SearchParams
import app.songlist.BaseSongAdapter
import app.songlist.DraggableSongAdapter
import app.songlist.SongListAdapter
import app.songs.CallbackViewModel
import app.songs.SearchViewModel
import app.dialogs.PlaylistSongDialogs
import app.task.LoadType
import app.viewmodel2.PlaylistViewModel
import eu.belvilix.zpevnik.ZpevnikApplication

class SongRecyclerView: RecyclerView, ItemTouchListener {
    private var type: LoadType? = null
    private var touchHelper: ItemTouchHelper? = null
    lateinit var viewModel: CallbackViewModel
    /**
     * setAdapter passes the current value when it builds the touch callback, so a later setActions
     * does not reach a callback that already exists.
     */
    private var actions = ActionSet.empty()

    /**
     * Context-menu actions handed to the SongListAdapter that initSearch builds.
     */
    var contextActions = ActionSet.empty()

    /**
     * Logs an IndexOutOfBoundsException raised during layout instead of rethrowing it, so that
     * error does not crash the view.
     */
    inner class WrapContentLinearLayoutManager(context: Context): LinearLayoutManager(context) {
        override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
            try {
                super.onLayoutChildren(recycler, state)
            } catch (e: IndexOutOfBoundsException) {
                ZpevnikApplication.logException(e)
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupLayoutManager()
    }

    /**
     * Force perform new search.
     *
     * Sets search parameters live data.
     *
     * @param searchParameters SearchParams containing new parameters
     */
    fun search(searchParameters: SearchParams) {
        // Assigning the query live data starts a new search; the adapter from initSearch observes
        // the results and receives them.
        ViewModelProviders.of(activity).get(SearchViewModel::class.java).query.value = searchParameters
    }

    /**
     * Deselect all songs.
     */
    fun deselectAll() {
        viewModel.callbacks.selection.clearSelection()
        refreshDrawableState()
    }

    /**
     * Select all songs from selection source
     */
    fun selectAll() {
        // Adds each song the adapter currently shows; with no adapter the safe calls select
        // nothing.
        adapterAsSRVLA?.visibleSongs()?.forEach { viewModel.callbacks.selection.addSong(it) }
        refreshDrawableState()
    }

    fun scrollToTop() {
        layoutManager?.let {
            it.scrollToPosition(0)
        }
    }

    fun scrollToBottom() {
        layoutManager?.let {
            // The last index is the item count minus one, e.g. 20 songs scroll to position 19; an
            // adapter must be set or the !! throws.
            it.scrollToPosition(adapter!!.getItemCount() - 1)
        }
    }


    fun setupAdapter(viewModel: PlaylistViewModel, ctxActions: ActionSet = ActionSet(ActionSet.Action.values().toList()), playlistSongDialogs: PlaylistSongDialogs) {
        // An installed draggable adapter is only told to redraw; the viewModel, actions and
        // dialogs passed here are not applied to it.
        if (super.getAdapter() is DraggableSongAdapter) {
            super.getAdapter()?.notifyDataSetChanged()
        } else {
            // This view is the drag start listener, so drag requests from the adapter's items
            // arrive at onStartDrag.
            val adp = DraggableSongAdapter(viewModel, context as Activity, mDragStartListener = this, contextActions = ctxActions, playlistSongDialogs = playlistSongDialogs)

            setAdapter(adp)
        }
    }

    fun setupLayoutManager() {
        val lm: LinearLayoutManager = WrapContentLinearLayoutManager(context)
        val layout = lm.orientation
        addItemDecoration(DividerItemDecoration(context, layout))
        super.setLayoutManager(lm)
    }

    fun initSearch(searchParameters: SearchParams) {
        val searchVM = ViewModelProviders.of(activity).get(SearchViewModel::class.java)
        val adp = SongListAdapter(context!!, this, contextActions, searchVM.callbacks)
        // Observers use the context's lifecycle, so the context must be a LifecycleOwner or
        // lifecycleOwner throws.
        searchVM.callbacks.selection.selectedSongsView.observe(lifecycleOwner, Observer {
            adp.checkedSongs = it
        })
        setAdapter(adp)
        searchVM.results.observe(activity, adp.songsObserver)
        searchVM.callbacks.selection.selecting.observe(lifecycleOwner, Observer {
            adp.checkboxVisible = it
        })
        searchVM.query.value = searchParameters
        // From here on, deselectAll and selectAll act on the search view model's selection.
        viewModel = searchVM
    }

    val lifecycleOwner: LifecycleOwner
        get() {
            if (context is LifecycleOwner) {
                return context as LifecycleOwner
            } else {
                throw IllegalStateException("no lifecycleowner " + Build.FINGERPRINT)
            }
        }


    /**
     * Adapters from both initSearch and setupAdapter pass through here; touch-capable ones get a
     * new ItemTouchHelper built with the current actions.
     */
    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)
        if (adapter is ItemTouchAdapter) {
            val callback = ActionTouchCallback(adapter as ItemTouchAdapter, actions)
            touchHelper = ItemTouchHelper(callback)
            touchHelper!!.attachToRecyclerView(this)
        }
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {
        // touchHelper exists only after an ItemTouchAdapter has been set; otherwise the !! throws.
        touchHelper!!.startDrag(viewHolder)
    }

    override fun onItemMoveTo(fromPosition: Int, toPosition: Int) {
        try {
            (context as Activity).closeContextMenu()
        } catch (e: Throwable) {
            //just try to close, not essential
        }
    }

    /**
     * Throws ClassCastException when the context is not a FragmentActivity.
     */
    val activity
        get() =
            (context as FragmentActivity)

    /**
     * Null when no adapter is set; an adapter that is not a BaseSongAdapter makes the cast throw.
     */
    val adapterAsSRVLA
    get() = super.getAdapter() as BaseSongAdapter?

    fun setActions(actions: ActionSet) {
        this.actions = actions
    }

    fun setType(type: LoadType) {
        this.type = type
    }
}
