/*
 * Handles song-display broadcasts only while UDP receive is on. A complete incoming song is saved
 * first, then the stored copy is opened if one exists, otherwise the incoming one, and only when
 * complete. Any Throwable goes to the handler from getHandler. The companion methods send the
 * broadcast this receiver handles, send song commands to TextPager.SongCommandReceiver through
 * LocalBroadcastManager, and start the song screen.
 */
package eu.belvilix.zpevnik.lib

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.errors.getHandler
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.SongCommand
import eu.belvilix.zpevnik.text.SongContextSettings
import app.ui.withOwner
import app.tasks.SongLoadTask
import app.settings.IntentKeys
import app.settings.getSong
import app.settings.isComplete
import app.settings.putSong

class DisplaySongBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, i: Intent) {
        // Taken before the try so the catch block can use it.
        val errorHandler = getHandler()
        try {
            if (IntentKeys.displaySongAction == i.action && ZpevnikApplication.settings.isUdpReceive) {
                val localServiceFactory =  AbstractActivity.getLocalServiceFactory(context)
                val songDao = localServiceFactory.songService
                // If the extra is missing or is not a Song, the cast throws, and the catch below
                // handles it.
                val songOrSearchThere = (i.getSong() as Song).withOwner()
                val firstCheckOk = songOrSearchThere.isComplete()
                // An incomplete song is not saved, but an existing complete local copy can still
                // be opened.
                if(firstCheckOk) {
                    val settings = ZpevnikApplication.settings.songSyncSaveSettings
                    AbstractActivity.createSongActions(context).saveSong(songOrSearchThere, false, settings)
                }

                // The stored copy is preferred whenever songDao reports one exists. That can
                // include the song saved just above.
                val localOrOrig = if(songDao.exists(songOrSearchThere)) {
                    songDao.findById(songOrSearchThere)
                } else {
                    songOrSearchThere
                }

                val completeCheckOk = localOrOrig.isComplete()
                if(completeCheckOk) {
                    openSong(context, localOrOrig)
                }
            } else if (IntentKeys.displaySongAction == i.action) {
                // pass
            }
        } catch (e: Throwable) {
            errorHandler(e)
        }
    }

    companion object {

        val broadcastKey = "from_broadcast"

        fun broadcastSong(context: Context, song: Song) {
            // The explicit class targets this receiver. The intent is sent as a global broadcast,
            // unlike sendSongCommand.
            val intent = Intent(context, DisplaySongBroadcastReceiver::class.java)
            intent.action = IntentKeys.displaySongAction
            intent.putSong(song)
            context.sendBroadcast(intent)
        }

        fun sendSongCommand(context: Context, songCommand: SongCommand) {
            val `in` = Intent(context, TextPager.SongCommandReceiver::class.java)
            `in`.action = IntentKeys.runCommandAction
            `in`.putExtra(IntentKeys.commandExtra, songCommand)
            LocalBroadcastManager.getInstance(context).sendBroadcast(`in`)
        }

        fun openSong(context: Context, song: Song) {
            val intent = SongLoadTask.createIntent(context, SongContextSettings.singletonSong(song), true)
            // Needed to start an activity from a receiver's non-activity context. The assignment
            // replaces any flags createIntent set.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
