/*
 * Takes each decoded UDP song or command from SongReceiver, flagged when it was sent by this
 * device.
 */
package app.broadcast

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand

/**
 * callback from [SongReceiver]
 */
interface BroadcastCallback {

    /**
     * fromLocal is true when the sender matches one of this device's non-loopback addresses.
     */
    fun onCommand(command: SongCommand, fromLocal: Boolean)

    /**
     * exists comes from the receiver's predicate, and SongDisplayer shows an incomplete song only
     * when it is true.
     */
    fun onSong(song: Song, fromLocal: Boolean, exists: Boolean)

}
