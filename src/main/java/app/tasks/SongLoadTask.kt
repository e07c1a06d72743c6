/*
 * Produces a complete Song for display and opens the song pager with it. The constructor checks
 * whether the song is stored locally and, unless the song is already complete, picks the local or
 * the remote song service. runTask then returns the given song, loads it from the database, or
 * fetches it from that service. On success the listener is told first, and then the pager activity
 * is started.
 */
package app.tasks

import android.content.Context
import android.content.Intent
import app.database2.AppDatabase
import app.settings.isComplete
import app.settings.reportException
import app.songs2.SongService
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.lib.DisplaySongBroadcastReceiver
import eu.belvilix.zpevnik.lib.TextPager
import eu.belvilix.zpevnik.text.SongContextSettings
import java.io.IOException
import java.text.ParseException

class SongLoadTask(context: Context, scs: SongContextSettings) : ActivityTask<ServerId, Song>(context) {

    private val settings: SongContextSettings
    private var service: SongService? = null
    private val local: Boolean

    init {
        this.settings = scs
        val song = scs.song
        // Checked once here; runTask uses it to choose between the database and the remote
        // service.
        val isLocal = AppDatabase.getInstance().songDao.exists(song)
        // A service is resolved unless the song is complete. An unknown remote source throws
        // here, before the task can start.
        if (!song.isComplete()) {

            val songService = if (!isLocal) {
                val source = AbstractActivity.createServiceFactory(song.source, context)
                source.songService
                        ?: throw IllegalStateException("cannot find service " + song.source)
            } else {
                AbstractActivity.getLocalServiceFactory(context).songService
            }
            service = songService
        }
        local = isLocal
    }

    override fun notifyError(exception: Throwable) {
        super.notifyError(exception)
        reportException(activity, exception)
    }

    override fun onPostExecute(result: Song?) {
        if (error != null) {
            ZpevnikApplication.logMessage("Fail for song: $result")
        }
        super.onPostExecute(result)
    }
    override fun notifyResult(song: Song) {
        super.notifyResult(song)

        // The intent carries the context settings rebuilt with the loaded song, and no broadcast
        // extra, since nonLocal defaults to false.
        val intent = createIntent(context, settings.toSong(song))
        context.startActivity(intent)
    }

    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun runTask(vararg params: ServerId): Song {
        val id = params[0]
        val song: Song
        // A Song that is already complete is returned without any lookup.
        if (id is Song && id.isComplete()) {
            song = id
        } else {
            if (local) {
                song = AppDatabase.getInstance().songDao.findById(id)
            } else {
                // The remote path needs the parameter to be a Song, since fetchDetails takes a
                // Song.
                song = service!!.fetchDetails(params[0] as Song)
            }
        }

        return song
    }

    companion object SongIntentFactory {
        fun createIntent(context: Context, scs: SongContextSettings, nonLocal: Boolean = false): Intent {
            val intent = Intent(context, TextPager::class.java)
            scs.putExtras(intent)
            // Only callers that pass nonLocal set the broadcast extra to true.
            if (nonLocal) {
                intent.putExtra(DisplaySongBroadcastReceiver.broadcastKey, true)
            }

            return intent
        }
    }
}
