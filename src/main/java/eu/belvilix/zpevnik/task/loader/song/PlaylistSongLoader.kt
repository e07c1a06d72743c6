/*
 * Loads a playlist's songs through the local database playlist service, returning the songs field
 * of the object that service gives back.
 */
package eu.belvilix.zpevnik.task.loader.song

import android.content.Context
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory

class PlaylistSongLoader(context: Context, playlist: PlaylistContainer<out IListSong>,
                         listener: AbstractSongLoader.SongLoaderListener) :
        AbstractSongLoader<PlaylistContainer<out IListSong>>(context, playlist, listener) {

    override val songs: List<Song>?
        get() = DbServiceFactory.getInstance()!!.playlistService.getSongsByPlaylist(parameter).songs!!

    override val type: SongLoaderType
        get() = SongLoaderType.PLAYLIST
}
