/*
 * Joins a playlist and its songs; the container is itself a Playlist.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId

interface PlaylistContainer<out T : ServerId> : SongContainer<T>, Playlist {
	val playlist: Playlist
}
