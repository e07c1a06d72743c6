/*
 * Adapts the song client to the app's SongService, converting Song and ServerId to Gson models for
 * writes and back to Song for reads. Every request is executed synchronously through kotlinCall.
 */
package app.api.wrapper

import eu.belvilix.zpevnik.api.service.SongService as ApiSongService
import eu.belvilix.zpevnik.bo.gson.toGsonSong
import eu.belvilix.zpevnik.bo.gson.toGsonSongId
import eu.belvilix.zpevnik.bo.gson.toSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

class SongWrapper(private val service: ApiSongService) : app.service.SongService {
    override fun saveSongs(songs: List<Song>) {
        // A single song goes through publishSingle. Any other count, zero included, is sent as one
        // publishSongs batch.
        if (songs.size == 1) {
            service.publishSingle(songs.first().toGsonSong()).kotlinCall()
        } else {
            service.publishSongs(songs.map { it.toGsonSong() }.iterator()).kotlinCall()
        }
    }

    override fun getAllSongs(): Iterator<Song> {
        return service.list().kotlinCall().mapIterator { it.toSong() }
    }

    override fun getSongsForUser(userId: Int): Iterator<Song> {
        return service.list(userId).kotlinCall().mapIterator { it.toSong() }
    }

    override fun deleteSong(song: ServerId) {
        service.delete(song.toGsonSongId()).kotlinCall()
    }
}
