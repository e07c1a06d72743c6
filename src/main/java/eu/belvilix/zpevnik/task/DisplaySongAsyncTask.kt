/*
 * Loads a song's full content off the UI thread and then opens TextPager to show it. At
 * construction, local records whether the local database holds scs.song. For a Song, it also picks
 * the service to fetch from. workInBackground then returns an already fully loaded Song unchanged,
 * reads the local database, or asks that service for the content. On success the intent is started
 * from the application context, which is why it needs FLAG_ACTIVITY_NEW_TASK.
 */
package eu.belvilix.zpevnik.task

import android.content.Context
import android.content.Intent
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.lib.DisplaySongBroadcastReceiver
import eu.belvilix.zpevnik.lib.TextPager
import eu.belvilix.zpevnik.service.ISongService
import eu.belvilix.zpevnik.service.ServiceFactory
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.text.SongContextSettings
import eu.belvilix.zpevnik.util.isFullyLoaded
import eu.belvilix.zpevnik.util.logOrDisplay
import java.io.IOException
import java.text.ParseException

class DisplaySongAsyncTask(
        context: Context,
        private val scs: SongContextSettings
) :
        AbstractAsyncTask<ServerId, Song>(context) {

    companion object {
        fun getDisplaySongIntent(
                context: Context,
                scs: eu.belvilix.zpevnik.text.SongContextSettings,
                fromBroadcast: Boolean = false
        ): Intent =
                Intent(context, TextPager::class.java).apply {
                    scs.putExtras(this)
                    if (fromBroadcast) {
                        putExtra(DisplaySongBroadcastReceiver.FROM_BROADCAST, true)
                    }
                }
    }

    private var songService: ISongService? = null

    /**
     * Runs at construction on the calling thread and queries the local database. When scs.song is
     * a Song, a stored song uses the local service; an unstored one uses the service for its
     * source, and an unknown source throws.
     */
    protected val local = scs.song.let { song ->
        DbServiceFactory.instance.songService.exists(song).also { exists ->
            if (song is Song) {
                songService = if (!exists) {
                    ServiceFactory.get(song.source)?.songService
                            ?: error("cannot find service ${song.source}")
                } else {
                    AbstractActivity.getLocalService(context).songService
                }
            }
        }
    }

    override fun onTaskException(exception: Throwable) {
        super.onTaskException(exception)
        logOrDisplay(activity, exception)
    }

    override fun onPostExecute(result: Song?) {
        if (exception != null) {
            // After a failure doInBackground has returned null, so result is null in this message.
            ZpevnikApplication.log("Fail for song: $result")
        }
        super.onPostExecute(result)
    }

    override fun onSuccess(result: Song) {
        super.onSuccess(result)
        // The intent is built from settings derived for the loaded result, not from the id passed
        // to execute.
        val intent = getDisplaySongIntent(applicationContext, scs.toSong(result))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        applicationContext.startActivity(intent)
    }

    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun workInBackground(vararg params: ServerId): Song? {
        val id = params[0]
        // Only params[0] is read, and a Song that is already fully loaded skips both lookups.
        return if (id is Song && id.isFullyLoaded) {
            params[0] as Song
        } else {
            if (local) {
                DbServiceFactory.instance.songService.getById(id)
            } else {
                // songService is set only when scs.song is a Song, so a non-Song id that is not
                // stored locally fails here, and doInBackground reports that as a task exception.
                songService!!.getContent(params[0] as Song)
            }
        }
    }


}
