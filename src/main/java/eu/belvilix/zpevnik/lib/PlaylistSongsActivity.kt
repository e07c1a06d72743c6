/*
 * Shows the songs of one playlist taken from the launching intent and offers menu actions on it:
 * rename, add a song, export, delete, sort, random song and jumping to the first or last row. The
 * view model factory builds a PlaylistViewModel from that playlist, the lazily built repository
 * graph and a dispatcher that posts listener events on the main thread. onCreate then observes the
 * view model to keep the title current, bind the songs fragment and scroll to the selected index.
 * onPause stores the first visible row back as that index, so the list returns to the same place.
 * PlaylistListener callbacks are passed on to the constructor's listener.
 */
package eu.belvilix.zpevnik.lib

import playlist.actions.PlaylistLifecycleActionsImpl
import playlist.actions.PlaylistSongActionsImpl
import playlist.actions.PlaylistWriteActionsImpl
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import app.database2.AppDatabase
import eu.belvilix.zpevnik.lib.databinding.ActivityPlaylistSongsBinding
import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import app.dialogs.PlaylistDialogs
import app.dialogs.PlaylistSongDialogs
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistFullyLoaded
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.fragment.SongsVMFragment
import playlist.events.NoOpPlaylistListener
import playlist.events.PlaylistListener
import app.mainthread.MainThreadExecutors
import app.permissions.requestStoragePermission
import app.viewmodel2.PlaylistViewModel
import repository.PlaylistRepositoryImpl
import repository.PlaylistSongsRepositoryImpl
import app.settings.StatusCodes
import app.settings.ThemeHelper
import app.settings.getPlaylistFromBundle
import app.viewmodel.ListenerViewModelActivity
import app.viewmodel.ViewModelBlockFactory
import app.settings.ErrorDialogHelper

/**
 * The listener defaults to a NoOpPlaylistListener, and each PlaylistListener override at the end
 * of the class hands its arguments straight to it.
 */
class PlaylistSongsActivity(private val listener: NoOpPlaylistListener =
                                    NoOpPlaylistListener()) :
        ListenerViewModelActivity<ActivityPlaylistSongsBinding, PlaylistViewModel, PlaylistListener>(), PlaylistListener {

    /**
     * Assigned in onCreate from the inflated layout, so onPause, the observers and the menu
     * handlers may only run after onCreate.
     */
    private lateinit var songsFragment: SongsVMFragment

    override val layoutId = R.layout.activity_playlist_songs
    override val viewModelClass = PlaylistViewModel::class.java

    /**
     * The inner let yields null when the intent, its extras or the playlist in them is missing,
     * and the elvis then throws IllegalStateException, so this activity cannot start without a
     * playlist extra.
     */
    override fun getViewModelFactory() = ViewModelBlockFactory {
        EventsDispatcher<PlaylistListener>(MainThreadExecutors.mainThreadExecutor()).let { dispatcher ->
            this.intent?.extras?.getPlaylistFromBundle()?.let { playlist ->
                PlaylistViewModel(dispatcher, playlist,
                        dependencies.lifecycleActions.repository,
                        dependencies.songActions.songsRepository, dependencies
                )
            }
        } ?: error("No initial playlist in intent/extras")
    }

    /**
     * Built on first access, which is the view model factory. Both repositories wrap the same
     * playlistDao from the AppDatabase instance.
     */
    val dependencies: PlaylistWriteActionsImpl by lazy {
            PlaylistWriteActionsImpl(
                    PlaylistLifecycleActionsImpl(
                            PlaylistRepositoryImpl(AppDatabase.getInstance().playlistDao)
                    ),
                    PlaylistSongActionsImpl(
                            PlaylistSongsRepositoryImpl(AppDatabase.getInstance().playlistDao)
                    )
            )
    }

    /**
     * Lazy because both need viewModel.actions, which exists only once the view model has been
     * created.
     */
    val playlistActions by lazy { PlaylistDialogs(this, viewModel.actions) }
    val songActions by lazy { PlaylistSongDialogs(this, viewModel.actions) }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.playlist_songs, menu)
        return true
    }

    /**
     * Called back by requestStoragePermission. Only the export code is handled and any other code
     * throws. The fully loaded playlist (songs) is exported.
     */
    fun onPermissionsGranted(permissionCode: Int) {
        when (permissionCode) {
            StatusCodes.exportPlaylistCode -> {
                AbstractActivity.exportPlaylist(
                        this, viewModel.songs.value)
            }
            else -> throw IllegalArgumentException("Not handled permission code: $permissionCode")
        }
    }

    /**
     * The answer to requestStoragePermission's request, as AbstractActivity takes it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // super runs first so the base class still sees every result. This override then decides
        // between the granted callback and the denial toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // entry is granted. For example, [0, 0] sums to 0 and exports, while [0, -1] sums to -1
        // and shows the toast. An empty result also shows the toast.
        if (grantResults.isNotEmpty() && grantResults.sum() == PackageManager.PERMISSION_GRANTED) {
            onPermissionsGranted(requestCode)
        } else {
            ErrorDialogHelper.showFormattedToast(this, R.string.permissions_denied)
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so that views created from then on use it.
        ThemeHelper.applyTheme(this)
        super.onCreate(savedInstanceState)
        // The fragment lives in this activity's layout, so it can be looked up only after
        // super.onCreate. The cast throws if the view with that id is not a SongsVMFragment.
        songsFragment = supportFragmentManager.findFragmentById(R.id.songs_fragment_vm) as SongsVMFragment

        viewModel.playlist.observe { updateTitle(it) }
        // The title is refreshed from both the playlist and its songs, so a change to either the
        // name or the song count shows. Every emission of songs also binds the fragment to the
        // view model again.
        viewModel.playlistSongs.observe { updateTitle(it)
            songsFragment.bindViewModel(viewModel)
        }
        // A negative index means nothing is selected. findFirstVisibleItemPosition returns -1 on
        // an empty list, so a pause with no rows stores -1 and nothing is scrolled.
        viewModel.selectedIndexState.observe {
            if (it >= 0) {
                songsFragment.songRecyclerView.scrollToPosition(it)
            }
        }
    }



    fun updateTitle(playlist: Playlist) {
        // Fills the two placeholders of songy_playlistu with the name and the size, for example
        // "Camp" and 12.
        this.title = getString(R.string.songy_playlistu, playlist.name, playlist.size)
    }

    /**
     * Every branch except add-song falls through to super.onOptionsItemSelected, whose result is
     * returned. Add-song returns true itself.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.action_go_first -> songsFragment.scrollToTop()
            R.id.action_go_last -> songsFragment.scrollToBottom()

            R.id.action_rename -> playlistActions.renamePlaylist(viewModel.playlist.value)
            R.id.action_playlist_add_song -> {
                songActions.showSongSelectionDialog(viewModel.playlist.value)
                return true
            }
            // Export first asks for storage permission. onPermissionsGranted is passed as the
            // callback and is also reached from onRequestPermissionsResult.
            R.id.action_playlist_export -> requestStoragePermission(
                    StatusCodes.exportPlaylistCode,
                    ::onPermissionsGranted
            )


            // finish is passed as the completion block, so the screen closes after the playlist is
            // deleted.
            R.id.action_delete -> playlistActions.deletePlaylist(
                    viewModel.playlist.value
            ) { finish() }
            R.id.action_sort_alphabetically_name -> songActions.sortByName(
                    viewModel.playlist.value)
            R.id.action_sort_alphabetically_author -> songActions.sortByAuthor(
                    viewModel.playlist.value)
            R.id.action_random_song -> AbstractActivity.startRandomSongsForPlaylist(
                    this,
                    viewModel.playlist.value)
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The cast throws if the fragment's RecyclerView uses a layout manager other than
        // LinearLayoutManager.
        val firstPosition = (songsFragment.songRecyclerView.getLayoutManager() as LinearLayoutManager).findFirstVisibleItemPosition()
        viewModel.selectIndex(firstPosition)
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
}
