/*
 * Wraps a PlaylistWriteActions. Each call is forwarded to the wrapped actions, then songs and the
 * playlist are reloaded, and only then is the matching listener event dispatched. Listeners
 * therefore see data that is already reloaded. If the wrapped action throws, neither the reload
 * nor the event happens.
 */
package app.viewmodel2

import dev.icerock.moko.mvvm.dispatcher.EventsDispatcher
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.PlaylistForList
import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongAtPosition
import eu.belvilix.zpevnik.bo.iface.ServerId
import playlist.actions.PlaylistWriteActions
import playlist.events.PlaylistListener

/**
 * Like [ActionsDispatcher]: apply the action, reload, then tell the listener. A deleted playlist
 * is not reloaded; its listeners update themselves.
 */
class PlaylistActionsDispatcher(
    private val eventsDispatcher: EventsDispatcher<PlaylistListener>,
    private val initialActions: PlaylistWriteActions,
    private val reloadable: Reloadable
) : PlaylistWriteActions {
    /**
     * The event carries the playlist the wrapped action returned, not one built from the name.
     */
    override fun createPlaylist(name: String): Playlist =
        initialActions.createPlaylist(name).also { p -> reloaded { it.onPlaylistCreated(p) } }

    override fun renamePlaylist(playlist: Playlist, newName: String): Playlist =
        initialActions.renamePlaylist(playlist, newName).also { p -> reloaded { it.onPlaylistUpdated(p) } }

    /**
     * Dispatches straight away, with no reload.
     */
    override fun deletePlaylist(playlistId: PlaylistId) {
        initialActions.deletePlaylist(playlistId)
        eventsDispatcher.dispatchEvent { it.onPlaylistDeleted(playlistId) }
    }

    /**
     * The event carries the playlist that was passed in, not the returned PlaylistForList.
     */
    override fun sortPlaylist(forSort: Playlist, byWhat: Comparator<Song>): PlaylistForList =
        initialActions.sortPlaylist(forSort, byWhat).also { reloaded { it.onPlaylistUpdated(forSort) } }

    override fun addSong(playlistId: PlaylistId, song: ServerId) {
        initialActions.addSong(playlistId, song)
        reloaded { it.onSongAdded(playlistId, song) }
    }

    override fun removeSongAtPosition(playlistId: PlaylistId, songAtPosition: SongAtPosition) {
        initialActions.removeSongAtPosition(playlistId, songAtPosition)
        reloaded { it.onSongRemoved(playlistId, songAtPosition.song) }
    }

    override fun addSongAtPosition(playlistId: PlaylistId, songAtPosition: SongAtPosition) {
        initialActions.addSongAtPosition(playlistId, songAtPosition)
        reloaded { it.onSongAdded(playlistId, songAtPosition.song) }
    }

    override fun setSongs(playlistId: PlaylistId, songs: List<Song>) {
        initialActions.setSongs(playlistId, songs)
        // Reloads, then dispatches an event that calls nothing on the listeners.
        reloaded { }
    }

    /**
     * Reloads songs before the playlist, and both before the event.
     */
    private fun reloaded(event: (PlaylistListener) -> Unit) {
        reloadable.reloadSongs()
        reloadable.reloadPlaylist()
        eventsDispatcher.dispatchEvent(event)
    }
}
