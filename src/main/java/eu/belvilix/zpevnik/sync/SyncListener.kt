/*
 * Callbacks a sync run reports to. Lifecycle events are onStarted with two optional Int values,
 * onFinished and onException. Data events cover each playlist, song or playlist-song link the run
 * handles.
 */
package eu.belvilix.zpevnik.sync

import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

interface SyncListener<T : ServerId> {

    fun onFinished()

    fun onPlaylist(playlist: PlaylistContainer<out T>)

    fun onSong(song: Song)

    fun onSongAddedToPlaylist(plts: PlaylistToSong)

    fun onException(e: Throwable)

    fun onStarted(first: Int? = null, second: Int? = null)
}
