/*
 * Read-only list of songs, where `out` lets a SongContainer<Song> stand in for a
 * SongContainer<ServerId>.
 */
package eu.belvilix.zpevnik.bo

import eu.belvilix.zpevnik.bo.iface.ServerId

interface SongContainer<out T : ServerId> {
    val songs: List<T>
}
