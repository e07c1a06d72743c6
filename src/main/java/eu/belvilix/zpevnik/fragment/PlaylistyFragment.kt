/*
 * Shows the stored playlists in a RecyclerView and lets the user open, rename, delete, export or
 * add songs to each one, or play random songs from it, through a per-row context menu. A
 * PlaylistsViewModel is built over a lazily created chain of write, lifecycle and song actions,
 * all backed by the database's playlist DAO. The fragment observes the view model's playlists and
 * hasPlaylists values, replacing the adapter or switching between the list and the empty message.
 * The first visible row is saved to selectedIndex on pause and scrolled back to on start, and
 * every resume reloads the data. Listener callbacks are passed on to the constructor's listener,
 * and a deletion also triggers a reload.
 */
package eu.belvilix.zpevnik.fragment

import playlist.actions.PlaylistLifecycleActionsImpl
import playlist.actions.PlaylistSongActionsImpl
import playlist.actions.PlaylistWriteActionsImpl
import android.os.Bundle
import android.view.ContextMenu
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.database2.AppDatabase
import dev.icerock.moko.mvvm.viewbinding.MvvmEventsFragment
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import app.dialogs.PlaylistDialogs
import app.dialogs.PlaylistSongDialogs
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.lib.databinding.FragmentPlaylistyBinding
import playlist.events.NoOpPlaylistListener
import playlist.events.PlaylistListener
import app.mainthread.MainThreadExecutors
import app.viewmodel.ViewModelBlockFactory
import app.settings.SongIconRenderer
import app.visibility.visibleIf
import app.visibility.visibleUnless
import app.viewmodel2.PlaylistsViewModel
import repository.PlaylistRepositoryImpl
import repository.PlaylistSongsRepositoryImpl

/**
 * With no listener given, the NoOpPlaylistListener receives the forwarded callbacks. The fragment
 * itself implements PlaylistListener so it can react before passing each event on.
 */
class PlaylistyFragment constructor(private val listener: PlaylistListener = NoOpPlaylistListener()) :
    MvvmEventsFragment<FragmentPlaylistyBinding, PlaylistsViewModel, PlaylistListener>(), Updateable, PlaylistListener {

    protected override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentPlaylistyBinding.inflate(inflater, container, false)

    protected override val viewModelClass: Class<PlaylistsViewModel> = PlaylistsViewModel::class.java

    private lateinit var vysledkyListView: RecyclerView
    private lateinit var vysledkyMsg: TextView

    /**
     * This is a getter, so each access creates a new ViewModelBlockFactory. Its block reads
     * repository, which triggers the lazy construction on first use. The view model receives both
     * the inner repository of the lifecycle actions and the whole write-actions object, and it
     * dispatches events on the main-thread executor.
     */
    protected override val viewModelFactory: ViewModelProvider.Factory get() {
        return ViewModelBlockFactory {
            PlaylistsViewModel(
                EventsDispatcher(MainThreadExecutors.mainThreadExecutor()),
                repository.lifecycleActions.repository,
                repository
            )
        }
    }

    /**
     * Built on first access over the database's playlist DAO; later accesses reuse the same instance.
     */
    val repository: PlaylistWriteActionsImpl by lazy {
        // The same DAO instance backs both the playlist repository and the playlist-songs
        // repository.
        val dao = AppDatabase.getInstance().playlistDao
        PlaylistWriteActionsImpl(PlaylistLifecycleActionsImpl(PlaylistRepositoryImpl(dao)),
            PlaylistSongActionsImpl(PlaylistSongsRepositoryImpl(dao)))
    }

    /**
     * Because this is lazy, requireActivity runs on first use, which here comes from a
     * context-menu click. If that first use happens while the fragment is detached, it throws.
     */
    val playlistActions: PlaylistDialogs by lazy { PlaylistDialogs(requireActivity(), viewModel.actions) }

    val songActions: PlaylistSongDialogs by lazy { PlaylistSongDialogs(requireActivity() as AppCompatActivity, viewModel.actions) }

    /**
     * Relies on onCreateView having set vysledkyListView and its LinearLayoutManager. Any call
     * before that throws on the uninitialized lateinit field.
     */
    private fun getLayoutManager(): LinearLayoutManager {
        return vysledkyListView.getLayoutManager() as LinearLayoutManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class inflates the view through createBinding, and the rows are looked up by id
        // in that view.
        val v = super.onCreateView(inflater, container, savedInstanceState)!!
        vysledkyListView = v.findViewById<View>(R.id.vysledky_list_view) as RecyclerView
        val layoutManager = LinearLayoutManager(context)
        vysledkyListView.setLayoutManager(layoutManager)
        val dividerItemDecoration = DividerItemDecoration(
            context,
            layoutManager.orientation
        )
        vysledkyListView.addItemDecoration(dividerItemDecoration)
        vysledkyMsg = v.findViewById<View>(R.id.vysledky_msg) as TextView
        // Row menus are built by each holder's OnCreateContextMenuListener on the playlist name,
        // not by the fragment's own onCreateContextMenu.
        registerForContextMenu(vysledkyListView)
        // Each new playlists value installs a fresh PlaylistAdapter over that list instead of
        // updating the existing adapter.
        viewModel.playlists.observe {
            vysledkyListView.setAdapter(
                PlaylistAdapter(
                    it
                )
            )
        }
        // When true, the list is shown and the message hidden. When false, the message is shown
        // and the list hidden.
        viewModel.hasPlaylists.observe { hasPlaylists: Boolean ->
            vysledkyListView.setVisibility(visibleIf(hasPlaylists))
            vysledkyMsg.setVisibility(visibleUnless(hasPlaylists))
        }
        return v
    }

    override fun onPause() {
        super.onPause()
        // Saves the first visible row so that onStart can scroll back to it after the fragment
        // returns.
        viewModel.selectedIndex.value = getLayoutManager().findFirstVisibleItemPosition()
    }

    override fun onResume() {
        super.onResume()
        // Calls update with no query, so each resume runs the full reload branch rather than a
        // search.
        update()
    }

    override fun update(query: String?) {
        // A null, empty or whitespace-only query such as "  " reloads every playlist. Any other
        // text is passed to searchPlaylists.
        if (query.isNullOrBlank()) {
            viewModel.reloadPlaylist()
        } else {
            viewModel.searchPlaylists(query)
        }
    }

    override fun onStart() {
        super.onStart()
        getLayoutManager().scrollToPosition(viewModel.selectedIndex.value)
    }

    fun onPlaylistMenuItem(item: MenuItem, position: Int): Boolean {
        // When userVisibleHint is false, or no branch matches the item id, the click is passed to
        // onContextItemSelected instead of being handled here.
        if (this.userVisibleHint) {
            // position is the holder's adapterPosition at click time. It indexes the view model's
            // current list, so it matches only while the adapter shows that same list.
            val playlist = viewModel.playlists.value[position]
            when (item.itemId) {
                R.id.action_delete -> {
                    playlistActions.deletePlaylist(playlist)
                    return true
                }
                R.id.action_playlist_add_song -> {
                    songActions.showSongSelectionDialog(playlist)
                    return true
                }
                R.id.action_playlist_export -> {
                    // The fully loaded playlist is fetched from the DAO on the calling thread
                    // before the export starts.
                    AbstractActivity.exportPlaylist(
                        requireActivity(), AppDatabase.getInstance()
                            .playlistDao.getFullyLoaded(playlist)
                    )
                    return true
                }
                R.id.action_random_song -> {
                    AbstractActivity.startRandomSongsForPlaylist(requireActivity(), playlist)
                    return true
                }
                R.id.action_rename -> {
                    playlistActions.renamePlaylist(playlist)
                    return true
                }
                R.id.action_show -> {
                    AbstractActivity.openPlaylist(requireActivity(), playlist)
                    return true
                }
            }
        }
        return super.onContextItemSelected(item)
    }

    override fun onSongAdded(playlistId: PlaylistId, songAtPosition: ServerId) {
        listener.onSongAdded(playlistId, songAtPosition)
    }

    override fun onPlaylistDeleted(id: PlaylistId) {
        // Reloads the list first, then notifies the outer listener.
        update()
        listener.onPlaylistDeleted(id)
    }

    override fun onSongRemoved(playlistId: PlaylistId, songAtPosition: ServerId) {
        listener.onSongRemoved(playlistId, songAtPosition)
    }

    override fun onPlaylistCreated(namedPlaylist: Playlist) {
        listener.onPlaylistCreated(namedPlaylist)
    }

    override fun onPlaylistUpdated(id: Playlist) {
        listener.onPlaylistUpdated(id)
    }

    /**
     * Holds a fixed snapshot of the list, so new data arrives as a new adapter and not as a change
     * to this one.
     */
    private inner class PlaylistAdapter(private val playlists: List<Playlist>) :
        RecyclerView.Adapter<PlaylistViewHolder>() {

        override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
            val playlist = playlists[position]
            holder.playlist = playlist
            holder.playlistName.text = holder.playlist!!.name
            holder.songCount.text = playlist.size.toString()
            holder.itemPosition = position
            // A tap on the name opens the playlist, and a long press on the same view opens the
            // context menu that its holder registered.
            holder.playlistName.setOnClickListener { view ->
                AbstractActivity.openPlaylist(requireActivity(), playlist)
            }

            // Icons are drawn from the playlist and its song count, so a row showing "3" gets
            // icons for a size of 3.
            SongIconRenderer.setPlaylistIcons(context!!, holder.icons, holder.playlist!!, playlist.size)

            // Text size is read from preferences on every bind, so a settings change shows up the
            // next time the row is bound.
            SongIconRenderer.applySizeFromPrefs(context!!, holder.playlistName)
            SongIconRenderer.applySizeFromPrefs(context!!, holder.songCount)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
            // The row layout's root must be a RelativeLayout; otherwise the cast throws.
            val view: RelativeLayout =
                LayoutInflater.from(parent.context).inflate(R.layout.row_playlist_icons, parent, false) as RelativeLayout
            val playlistName: TextView = view.findViewById<View>(R.id.playlist_title) as TextView
            val songCount: TextView = view.findViewById<View>(R.id.count_row) as TextView
            val songIcons: TextView = view.findViewById<View>(R.id.song_icons) as TextView
            return PlaylistViewHolder(view, playlistName, songCount, songIcons)
        }

        override fun getItemCount(): Int {
            return playlists.size
        }

    }

    /**
     * It is an inner class so that it can reach the fragment's activity and onPlaylistMenuItem.
     */
    inner class PlaylistViewHolder(
        parent: View,
        val playlistName: TextView,
        val songCount: TextView,
        val icons: TextView
    ) : RecyclerView.ViewHolder(parent), View.OnCreateContextMenuListener {
        var playlist: Playlist? = null
        var itemPosition: Int = 0
        override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
            // The menu header shows the name that the row currently displays.
            menu.setHeaderTitle(playlistName.getText())
            activity!!.menuInflater.inflate(R.menu.playlist_menu, menu)

            val count = menu.size()
            for (i in 0..<count) {
                val item = menu.getItem(i)
                // Every playlist_menu item gets the same listener. A new menu entry therefore
                // reaches onPlaylistMenuItem and falls through to onContextItemSelected unless a when branch handles
                // its id.
                item.setActionView(playlistName)
                // adapterPosition is read when the item is clicked, not when the menu is created,
                // so the current position of the row is passed on.
                item.setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener { item: MenuItem ->
                    onPlaylistMenuItem(item, adapterPosition)
                })
            }
        }

        init {
            // Registers only the name view, so the menu opens on a long press of the title rather
            // than anywhere on the row.
            playlistName.setOnCreateContextMenuListener(this)
        }

    }
}
