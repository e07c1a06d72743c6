/*
 * Receives each decoded datagram from UDPServer, with isSelf marking ones sent by this device.
 */
package eu.belvilix.zpevnik.nearby.sync

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand

interface UDPServerCallback {
    fun onSong(song: Song, isSelf: Boolean, exists: Boolean)
    fun onSongCommand(songCommand: SongCommand, isSelf: Boolean)
}
