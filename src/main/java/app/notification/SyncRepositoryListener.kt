/*
 * Persists each synced item as its event arrives. Playlists are saved as whole containers, songs
 * are upserted, and playlist-song links are inserted, all through DAOs fetched once at
 * construction. Other events fall through to the empty base listener.
 */
package app.notification

import app.database2.AppDatabase
import app.database2.PlaylistDao
import app.database2.SongDao
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.PlaylistToSong
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.sync.EmptySyncListener

class SyncRepositoryListener : EmptySyncListener<ServerId>() {
    private var songStore: SongDao = AppDatabase.getInstance().songDao
    private var playlistStore: PlaylistDao = AppDatabase.getInstance().playlistDao

    override fun onPlaylist(playlist: PlaylistContainer<out ServerId>) {
        playlistStore.saveContainer(playlist)
    }

    override fun onSong(song: Song) {
        songStore.upsert(song)
    }

    override fun onSongAddedToPlaylist(plts: PlaylistToSong) {
        playlistStore.insertSongToPlaylist(plts)
    }
}
