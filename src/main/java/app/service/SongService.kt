/*
 * Declares song listing for everyone or one user, batch saving and deletion.
 */
package app.service

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

interface SongService {
    fun getAllSongs(): Iterator<Song>
    fun getSongsForUser(userId: Int): Iterator<Song>
    fun saveSongs(songs: List<Song>)
    fun deleteSong(serverId: ServerId)
}
