/*
 * Callbacks for a song, identified by its ServerId, added to or removed from a playlist.
 */
package playlist.events

import eu.belvilix.zpevnik.bo.PlaylistId
import eu.belvilix.zpevnik.bo.iface.ServerId

interface PlaylistSongListener {
    fun onSongAdded(playlistId: PlaylistId, song: ServerId)
    fun onSongRemoved(playlistId: PlaylistId, song: ServerId)
}
