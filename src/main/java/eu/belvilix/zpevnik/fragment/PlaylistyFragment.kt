package eu.belvilix.zpevnik.fragment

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
import databinding.FragmentPlaylistVmBinding
import dev.icerock.moko.mvvm.MvvmEventsFragment
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import di.ServiceLocator
import app.dialogs.PlaylistDialogs
import app.dialogs.PlaylistSongDialogs
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.iface.ServerId
import playlist.events.NoOpPlaylistListener
import playlist.events.PlaylistListener
import app.mainthread.MainThreadExecutors
import app.viewmodel.ViewModelBlockFactory
import app.settings.SongIconRenderer
import ui.SearchableView
import app.visibility.VisibilityUtils
import app.viewmodel2.PlaylistsViewModel

/**
 * Shows the playlists and passes every PlaylistListener callback on unchanged to the listener
 * given at construction. The default NoOpPlaylistListener ignores them.
 */
class PlaylistyFragment constructor(private val listener: PlaylistListener = NoOpPlaylistListener()) :
    MvvmEventsFragment<FragmentPlaylistVmBinding, PlaylistsViewModel, PlaylistListener>(), SearchableView, PlaylistListener {

    protected override fun l2(): Int = R.layout.fragment_playlist_vm

    protected override fun n2(): Class<PlaylistsViewModel> = PlaylistsViewModel::class.java

    private lateinit var vysledkyListView: RecyclerView
    private lateinit var vysledkyMsg: TextView

    protected override fun q2(): ViewModelProvider.Factory {
        val block = {
            PlaylistsViewModel(
                EventsDispatcher(MainThreadExecutors.mainThreadExecutor()),
                repository.getLifecycleActions().get(),
                repository
            )
        }
        return ViewModelBlockFactory { block() }
    }

    /**
     * Resolved through ServiceLocator on first access; later accesses reuse the same instance.
     */
    val repository: PlaylistWriteActionsImpl by lazy { ServiceLocator.getInstance().getPlaylistWriteActions() }

    /**
     * requireActivity throws if the fragment is not attached, so first access must happen while it
     * is attached. The dialogs then keep that activity.
     */
    val playlistActions: PlaylistDialogs by lazy { PlaylistDialogs(requireActivity(), m2().getActions()) }

    val songActions: PlaylistSongDialogs by lazy { PlaylistSongDialogs(requireActivity() as AppCompatActivity, m2().getActions()) }

    private fun getLayoutManager(): LinearLayoutManager {
        return vysledkyListView.getLayoutManager() as LinearLayoutManager
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the superclass returns no view.
        val v = super.onCreateView(inflater, container, savedInstanceState)!!
        vysledkyListView = v.findViewById<View>(R.id.vysledky_list_view) as RecyclerView
        val layoutManager = LinearLayoutManager(context)
        vysledkyListView.setLayoutManager(layoutManager)
        val dividerItemDecoration = DividerItemDecoration(
            context,
            layoutManager.m2()
        )
        vysledkyListView.j(dividerItemDecoration)
        vysledkyMsg = v.findViewById<View>(R.id.vysledky_msg) as TextView
        N1(vysledkyListView)
        // Each emitted list gets a new adapter that holds that list, and row positions index into
        // it.
        m2().playlists.b {
            vysledkyListView.setAdapter(
                PlaylistAdapter(
                    it
                )
            )
        }
        // Exactly one of the list and the message is visible at a time.
        m2().hasPlaylists.b { hasPlaylists: Boolean ->
            vysledkyListView.setVisibility(VisibilityUtils.visibleIf(hasPlaylists))
            vysledkyMsg.setVisibility(VisibilityUtils.visibleUnless(hasPlaylists))
        }
        return v
    }

    override fun e1() {
        super.e1()
        m2().selectedIndex.f(getLayoutManager().Z1())
    }

    override fun j1() {
        super.j1()
        search()
    }

    override fun search(query: String?) {
        // Null, empty and whitespace-only queries all reload the full list instead of searching.
        if (query.isNullOrBlank()) {
            m2().reloadPlaylist()
        } else {
            m2().searchPlaylists(query)
        }
    }

    override fun l1() {
        super.l1()
        // The cast throws when e() yields null, so selectedIndex must already hold a value before
        // this runs.
        getLayoutManager().y1(m2().selectedIndex.e() as Int)
    }

    fun onPlaylistMenuItem(item: MenuItem, position: Int): Boolean {
        // When s0() is false, or no branch matches the item id, the click is passed to N0 instead
        // of being handled here.
        if (this.s0()) {
            // The position indexes the current playlists value, so it must be within that list's
            // bounds.
            val playlist = m2().playlists.e()[position]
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
                    AbstractActivity.exportPlaylist(
                        requireActivity(), AppDatabase.getInstance()
                            .playlistDao().getExportData(playlist)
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
        return super.N0(item)
    }

    override fun onSongAdded(playlistId: PlaylistId, songAtPosition: ServerId) {
        listener.onSongAdded(playlistId, songAtPosition)
    }

    override fun onPlaylistDeleted(id: PlaylistId) {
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

    private inner class PlaylistAdapter(private val playlists: List<Playlist>) :
        RecyclerView.Adapter<PlaylistViewHolder>() {

        override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
            val playlist = playlists[position]
            // The holder stores the bound playlist and position; both are overwritten when the
            // holder is rebound to another row.
            holder.playlist = playlist
            holder.playlistName.text = holder.playlist!!.name
            holder.songCount.text = playlist.size.toString()
            holder.itemPosition = position
            holder.playlistName.setOnClickListener { view ->
                AbstractActivity.openPlaylist(requireActivity(), playlist)
            }

            // Throws if the fragment has no context while binding.
            SongIconRenderer.setPlaylistIcons(context!!, holder.icons, holder.playlist!!, playlist.size)

            SongIconRenderer.applySizeFromPrefs(context!!, holder.playlistName)
            SongIconRenderer.applySizeFromPrefs(context!!, holder.songCount)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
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

    protected override fun o2(): Int = 32121

    inner class PlaylistViewHolder(
        parent: View,
        val playlistName: TextView,
        val songCount: TextView,
        val icons: TextView
    ) : RecyclerView.ViewHolder(parent), View.OnCreateContextMenuListener {
        var playlist: Playlist? = null
        var itemPosition: Int = 0
        override fun onCreateContextMenu(menu: ContextMenu, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
            menu.setHeaderTitle(playlistName.getText())
            activity!!.menuInflater.inflate(R.menu.playlist_menu, menu)

            val count = menu.size()
            // 0..<count stops before count, so i covers indices 0 to count-1. An empty menu skips
            // the loop.
            for (i in 0..<count) {
                val item = menu.getItem(i)
                // Every playlist_menu item gets the same listener. A new menu entry therefore
                // reaches onPlaylistMenuItem and falls through to N0 unless a when branch handles
                // its id.
                item.setActionView(playlistName)
                item.setOnMenuItemClickListener(MenuItem.OnMenuItemClickListener { item: MenuItem ->
                    onPlaylistMenuItem(item, s())
                })
            }
        }

        init {
            // Only the title view registers this menu, so long-pressing elsewhere in the row does
            // not open it.
            playlistName.setOnCreateContextMenuListener(this)
        }

    }
}
