/*
 * Extension functions that store songs and playlists in a Bundle or Intent under the keys in
 * IntentParameters and read them back with unchecked casts. The list writers copy the list into an
 * ArrayList, which is Serializable. Each reader must use the same key as its writer.
 */
@file:JvmName("IntentTransformUtilKt")

package eu.belvilix.zpevnik.util

import android.content.Intent
import android.os.Bundle
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

fun Bundle.putSong(song: ServerId) {
    putSerializable(IntentParameters.SONG_EXTRA, song)
}

fun Bundle.toSong(): ServerId {
    // The non-null cast throws when the extra is missing.
    return getSerializable(IntentParameters.SONG_EXTRA) as ServerId
}

fun Bundle.toPlaylist(): PlaylistContainer<out ServerId>? {
    // The nullable cast gives null when no playlist was stored.
    return getSerializable(IntentParameters.PLAYLIST_EXTRA) as PlaylistContainer<out ServerId>?
}

fun Intent.putNullableExtra(songs: List<Song>?) {
    // A null list is stored as a null extra, so toNullableSongs returns null for it.
    putExtra(IntentParameters.SONGS_EXTRA, if (songs != null) ArrayList(songs) else null)
}

fun Intent.putNullableExtraPL(playlists: List<PlaylistContainer<out IListSong>>?) {
    putExtra(IntentParameters.PLAYLISTS_EXTRA, if (playlists != null) ArrayList(playlists) else null)
}

fun Intent.putExtra(songs: List<Song>) {
    putExtra(IntentParameters.SONGS_EXTRA, ArrayList(songs))
}

fun Intent.putExtraPL(playlists: List<PlaylistContainer<out IListSong>>) {
    putExtra(IntentParameters.PLAYLISTS_EXTRA, ArrayList(playlists))
}

fun Intent.putExtra(song: ServerId) {
    putExtra(IntentParameters.SONG_EXTRA, song)
}

fun Intent.toPlaylist(): PlaylistContainer<out ServerId>? {
    return getSerializableExtra(IntentParameters.PLAYLIST_EXTRA) as PlaylistContainer<out ServerId>?
}

fun Intent.toSong(): ServerId = getSerializableExtra(IntentParameters.SONG_EXTRA) as ServerId

fun Intent.toNullableSongs(): List<Song>? {
    // The element type is not checked; a wrong element type fails only when an element is used.
    return getSerializableExtra(IntentParameters.SONGS_EXTRA) as List<Song>?
}

fun Intent.toSongs(): List<Song> {
    // Throws when the extra is missing or was stored as null.
    return getSerializableExtra(IntentParameters.SONGS_EXTRA) as List<Song>
}

fun Intent.toPlaylists(): List<PlaylistContainer<out IListSong>> {
    return getSerializableExtra(IntentParameters.PLAYLISTS_EXTRA) as List<PlaylistContainer<out IListSong>>
}

fun Intent.toNullablePlaylists(): List<PlaylistContainer<out IListSong>>? {
    return getSerializableExtra(IntentParameters.PLAYLISTS_EXTRA) as List<PlaylistContainer<out IListSong>>?
}
