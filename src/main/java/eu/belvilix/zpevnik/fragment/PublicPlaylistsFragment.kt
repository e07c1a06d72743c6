/*
 * Fetches public playlists with an Android loader and switches the fragment between a list, a
 * not-found message and an error message. onResume calls load, which restarts the loader with this
 * fragment as its callbacks and forces a fetch. onCreateLoader builds a PublicPlaylistLoader that
 * is given this fragment as its listener, and onLoadFinished hands each result back to that
 * loader's notifyListener. The view fields are filled in onCreateView, and every result handler
 * dereferences them with !!, so results must only arrive while the view exists.
 */
package eu.belvilix.zpevnik.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.loader.PublicPlaylistLoader
import app.loader.ResultLoader
import app.settings.ErrorDialogHelper
import app.settings.SongIconRenderer
import app.visibility.Loadable
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.PublicPlaylist

/**
 * Lists public playlists and shows exactly one of three views: the list, the not-found text or the
 * error text. Results reach it through onSuccess and onError.
 */
class PublicPlaylistsFragment : AbstractFragment(), Loadable, LoaderManager.LoaderCallbacks<ResultLoader.LoaderResult<Iterator<PublicPlaylist>>>, ResultLoader.ResultListener<Iterator<PublicPlaylist>> {

    /**
     * These stay null until onCreateView runs and are never cleared afterwards.
     */
    private var recyclerView: RecyclerView? = null
    private var notFoundText: TextView? = null
    private var errorText: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_public_playlists, container, false)
        // Each cast throws if the layout gives that id to a view of another type.
        recyclerView = view.findViewById<View>(R.id.playlists) as RecyclerView
        errorText = view.findViewById<View>(R.id.error_msg) as TextView
        notFoundText = view.findViewById<View>(R.id.not_found) as TextView
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        // The divider takes the layout manager's orientation, so it is drawn between the stacked
        // rows.
        val dividerItemDecoration = DividerItemDecoration(context, layoutManager.orientation)
        recyclerView!!.addItemDecoration(dividerItemDecoration)
        recyclerView!!.layoutManager = layoutManager
        return view
    }

    override fun load(tag: String?) {
        // A detached fragment has no activity and so no loader manager, so the call does nothing.
        if (activity == null) return
        val lm = activity!!.supportLoaderManager
        // Inside run the receiver is the loader manager, so the fragment has to be named
        // explicitly as the callbacks. A new loader each time, so results reach this fragment and
        // not one that an earlier load was started from.
        val loader = lm?.run { restartLoader(LOADER_ID, null, this@PublicPlaylistsFragment) }
        // forceLoad starts the fetch at once instead of waiting for the loader's own start
        // handling.
        loader?.forceLoad()
    }

    /**
     * The error text is the only view left visible, and it holds the message that
     * ErrorDialogHelper builds for the throwable.
     */
    override fun onError(e: Throwable) {
        notFoundText!!.visibility = View.GONE
        errorText!!.text = ErrorDialogHelper.getErrorMessage(context!!, e)
        errorText!!.visibility = View.VISIBLE
        recyclerView!!.visibility = View.GONE
    }

    /**
     * The iterator is drained into a list, so it is read only once. A null result is handled the
     * same way as an empty one.
     */
    override fun onSuccess(result: Iterator<PublicPlaylist>?) {
        errorText!!.visibility = View.GONE
        val ps = ArrayList<PublicPlaylist>()
        if (result != null) {
            while (result.hasNext()) {
                ps.add(result.next())
            }
        }
        // For example, an iterator with no elements leaves ps at size 0, so the not-found text is
        // shown and the list is hidden.
        if (ps.isEmpty()) {
            notFoundText!!.visibility = View.VISIBLE
            recyclerView!!.visibility = View.GONE
        } else {
            notFoundText!!.visibility = View.GONE
            recyclerView!!.visibility = View.VISIBLE
            bindPlaylists(ps)
        }
    }

    /**
     * The id and args are ignored because this fragment only uses LOADER_ID.
     */
    override fun onCreateLoader(id: Int, args: Bundle?): Loader<ResultLoader.LoaderResult<Iterator<PublicPlaylist>>> {
        return PublicPlaylistLoader(context!!, this)
    }

    override fun onLoaderReset(loader: Loader<ResultLoader.LoaderResult<Iterator<PublicPlaylist>>>) {
    }

    /**
     * Only ResultLoader instances are expected here, and any other loader type throws.
     */
    override fun onLoadFinished(loader: Loader<ResultLoader.LoaderResult<Iterator<PublicPlaylist>>>, data: ResultLoader.LoaderResult<Iterator<PublicPlaylist>>) {
        if (loader is ResultLoader<*, *>) {
            (loader as ResultLoader<*, Iterator<PublicPlaylist>>).notifyListener(data)
        } else {
            throw IllegalStateException("unknown loader: $loader")
        }
    }

    private fun bindPlaylists(ps: List<PublicPlaylist>) {
        // A new adapter replaces the old one on every successful result.
        recyclerView!!.adapter = PlaylistAdapter(ps, this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Loading on every resume refreshes the list each time the fragment comes back to the
        // screen.
        load()
    }

    override fun onStop() {
        super.onStop()
    }

    class PlaylistViewHolder(val mTextView: TextView) : RecyclerView.ViewHolder(mTextView)

    internal class PlaylistAdapter(private val playlists: List<PublicPlaylist>, private val fragment: PublicPlaylistsFragment) : RecyclerView.Adapter<PlaylistViewHolder>() {

        override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
            val publicPlaylist = playlists[position]
            // The text size is read from preferences on every bind, and fragment.context!!
            // requires the fragment to still be attached.
            SongIconRenderer.applySizeFromPrefs(fragment.context!!, holder.mTextView)
            holder.mTextView.text = publicPlaylist.playlist.name
            // The listener is replaced on every bind, so a recycled row opens the playlist it
            // currently shows.
            holder.mTextView.setOnClickListener { v -> onPlaylistClick(fragment, publicPlaylist, v) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
            // The root view of row_song must be a TextView, or this cast throws.
            val textView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.row_song, parent, false) as TextView
            return PlaylistViewHolder(textView)
        }

        override fun getItemCount(): Int {
            return playlists.size
        }

        private fun onPlaylistClick(fragment: PublicPlaylistsFragment, publicPlaylist: PublicPlaylist, v: View) {
            AbstractActivity.openPublicPlaylist(fragment.activity!!, publicPlaylist)
        }
    }

    companion object {

        /**
         * restartLoader replaces any loader that has this id in the activity's loader manager.
         */
        private val LOADER_ID = 423
    }
}
