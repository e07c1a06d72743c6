/*
 * Extension functions that store and read songs and playlists in Intent extras and Bundles under
 * IntentKeys keys, using Java serialization. Readers cast the stored value back to the expected
 * type.
 */
package app.settings

import android.content.Intent
import android.os.Bundle
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

fun Intent.putSong(song: ServerId) {
    this.putExtra(IntentKeys.songExtra, song)
}

fun Bundle.putSongToBundle(song: ServerId) {
    this.putSerializable(IntentKeys.songExtra, song)
}

fun Bundle.getSongFromBundle(): ServerId {
    // The cast is to a non-null type, so a missing song key throws instead of returning null.
    return this.getSerializable(IntentKeys.songExtra) as ServerId
}

fun Intent.getSong(): ServerId {
    // As with the Bundle reader, a missing extra makes the cast throw.
    return this.getSerializableExtra(IntentKeys.songExtra) as ServerId
}

fun Intent.putSongs(songs: List<Song>?) {
    // Copying into an ArrayList hands putExtra a Serializable type; a null list stores a null
    // extra.
    this.putExtra(IntentKeys.songsExtraList, songs?.let { ArrayList(songs) })
}

fun Intent.getSongs(): List<Song>? {
    // A missing extra yields null here, since the cast target is nullable.
    return this.getSerializableExtra(IntentKeys.songsExtraList) as List<Song>?
}

fun Intent.getPlaylist(): Playlist? {
    return this.getSerializableExtra(IntentKeys.playlistExtra) as Playlist?
}

fun Bundle.getPlaylistFromBundle(): Playlist? {
    return this.getSerializable(IntentKeys.playlistExtra) as Playlist?
}

fun Intent.putPlaylists(playlists: List<Playlist>?) {
    this.putExtra(IntentKeys.playlistsExtraList, playlists?.let { ArrayList(playlists) })
}

fun Intent.getPlaylists(): List<Playlist>? {
    return this.getSerializableExtra(IntentKeys.playlistsExtraList) as List<Playlist>?
}
