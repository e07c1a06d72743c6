package app.broadcast

import android.content.Context
import app.settings.isComplete
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand
import eu.belvilix.zpevnik.lib.DisplaySongBroadcastReceiver

/**
 * Callback from [SongReceiver], displays song and executes command
 */
class SongDisplayer(
        private val context: Context,
        private val isHost: Boolean,
        private val dedupeSongs: Boolean = ZpevnikApplication.settings.isUdpBroadcast,
        private val dedupeCommands: Boolean = ZpevnikApplication.settings.isUdpReceive
) : BroadcastCallback {

    private var currentSong: Song? = null
    private var currentCommand: SongCommand? = null

    /**
     * set [song] as current song, uses display receiver
     */
    private fun showSong(song: Song) {
        currentSong = song
        DisplaySongBroadcastReceiver.broadcastSong(context, song)
    }

    /**
     * execute command
     */
    override fun onCommand(command: SongCommand, fromLocal: Boolean) {
        // Own echoes are dropped only on a non-host with both dedupe settings on, so a host still
        // handles its own broadcasts.
        if (!isHost && fromLocal && dedupeSongs && dedupeCommands) {
            return
        }
        if (isSameCommand(command)) {
            return
        }
        // This is recorded even when not in the foreground, so later repeats of this uid are
        // ignored.
        currentCommand = command
        if (ZpevnikApplication.settings.isHacked) {
            DisplaySongBroadcastReceiver.sendSongCommand(context, command)
        }
    }

    /**
     * Display complete or already existing song, skip the song shown last
     * (may come from both remote and local broadcasters)
     */
    override fun onSong(song: Song, fromLocal: Boolean, exists: Boolean) {
        if (!isHost && fromLocal && dedupeSongs && dedupeCommands) {
            return
        }
        if (isSameSong(song)) {
            return
        }
        // Incomplete songs are shown only when exists reports the song as already stored.
        if (song.isComplete() || exists) {
            showSong(song)
        }
    }

    /**
     * With no song shown yet, nothing counts as a repeat.
     */
    private fun isSameSong(song: Song) = currentSong?.idEquals(song) ?: false

    private fun isSameCommand(command: SongCommand) = currentCommand?.uid == command.uid

}
