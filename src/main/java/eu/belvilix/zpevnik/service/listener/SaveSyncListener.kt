/*
 * Persists each item reported during a sync into the local database: playlists and songs go
 * through saveOrUpdate, and each playlist-to-song link goes through saveOrUpdatePlaylistItem. Only
 * these three callbacks are overridden; all others keep the behaviour of EmptySyncListener.
 */
package eu.belvilix.zpevnik.service.listener

import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.service.db.bo.PlaylistDbService
import eu.belvilix.zpevnik.service.db.bo.SongDbService
import eu.belvilix.zpevnik.sync.EmptySyncListener

class SaveSyncListener : EmptySyncListener<ServerId>()
{
    /**
     * Both services are fetched from the DbServiceFactory singleton when the listener is
     * constructed, so the factory must be usable by then.
     */
    protected var songDbService: SongDbService = DbServiceFactory.getInstance().songService
    protected var playlistDbService: PlaylistDbService = DbServiceFactory.getInstance().playlistService

    override fun onPlaylist(playlist: PlaylistContainer<out ServerId>) {
        playlistDbService.saveOrUpdate(playlist)
    }

    override fun onSong(song: Song) {
        songDbService.saveOrUpdate(song)
    }

    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
        playlistDbService.saveOrUpdatePlaylistItem(plts)
    }
}
