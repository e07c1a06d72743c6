package eu.belvilix.zpevnik.nearby.sync

import android.content.Context
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand
import eu.belvilix.zpevnik.lib.DisplaySongBroadcastReceiver
import app.settings.isComplete

/**
 * The defaults are read from settings once, at construction, so later changes to the settings do
 * not affect an existing instance.
 */
class UDPServerSongCallback(val context: Context, val allowToSelf: Boolean,
                            val isBroadcasting: Boolean = ZpevnikApplication.settings.isUdpBroadcast,
                            val isReceiving: Boolean = ZpevnikApplication.settings.isUdpReceive)
    : UDPServerCallback {

    internal var lastSong: Song? = null
    internal var lastCommand: SongCommand? = null

    /**
     * Only the last shown song is remembered, so the sequence A, B, A shows A twice.
     */
    private fun isSameAsPrevious(song: Song): Boolean {
        return lastSong?.idEquals(song) ?: false
    }

    private fun isSameAsPrevious(command: SongCommand): Boolean {
        return lastCommand?.uid == command.uid
    }

    private fun onFilteredSong(song: Song) {
        this.lastSong = song
        DisplaySongBroadcastReceiver.broadcastSong(context, song)
    }

    override fun onSong(song: Song, isSelf: Boolean, exists: Boolean) {
        // Own packets are dropped only when broadcasting and receiving are both on.
        if (!allowToSelf && isSelf && isBroadcasting && isReceiving) {
            // do not receive UDP packet from myself
            return
        }

        if (isSameAsPrevious(song)) {
            // no need to refresh if already showing the same song
            return
        }

        // lastSong changes only when a song is shown, so a skipped partial song does not block a
        // later full copy with the same id.
        if (song.isComplete() || exists) {
            // show song if fully loaded -> needed for remote sources
            // or if song already exists
            onFilteredSong(song)
        }
    }

    override fun onSongCommand(songCommand: SongCommand, isSelf: Boolean) {
        if (!allowToSelf && isSelf && isBroadcasting && isReceiving) {
            // do not receive UDP packet from myself
            return
        }

        if (isSameAsPrevious(songCommand)) {
            // no need to refresh if the command was already received
            return
        }

        // Recorded before the isHacked check, so a repeat is ignored even when the first copy was
        // never shown.
        lastCommand = songCommand
        // do not show received hacker commands when not hacked
        if (ZpevnikApplication.settings.isHacked) {
            DisplaySongBroadcastReceiver.sendSongCommand(context, songCommand)
        }
    }

}
