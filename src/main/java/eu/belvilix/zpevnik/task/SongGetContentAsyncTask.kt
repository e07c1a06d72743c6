/*
 * Fetches the full content of one song from the service that matches its source and saves the
 * result into the local database, with a blocking progress dialog in between. The constructor
 * picks the source service from ServiceFactory and fails at once with IllegalStateException when
 * none exists. onPreExecute opens the dialog, workInBackground calls getContent and on failure
 * dismisses the dialog on the UI thread before rethrowing, and onSuccess saves the song, shows a
 * toast and dismisses the dialog in finally.
 */
package eu.belvilix.zpevnik.task

import android.app.ProgressDialog

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.ISongService
import eu.belvilix.zpevnik.service.ServiceFactory
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.util.DialogUtil
import eu.belvilix.zpevnik.util.logOrDisplay

import java.io.IOException
import java.text.ParseException

/**
 * Init
 *
 * @param context aplikační context
 * @param baseSongInfo base songInfo
 */
class SongGetContentAsyncTask(context: AbstractActivity, baseSongInfo: Song) : AbstractAsyncTask<Song, Song>(context) {
    protected var baseSongInfo: Song
    protected var songService: ISongService
    /**
     * progress dialog
     */
    private var dialog: ProgressDialog? = null

    /**
     * Init
     *
     * @param context          aplikační context
     * @param baseSongInfo base songInfo
     */
    init {

        this.baseSongInfo = baseSongInfo

        // Service lookup is keyed by the song's source.
        val factory = ServiceFactory[baseSongInfo.source]
        songService = factory?.songService ?: throw IllegalStateException("service not found " + this.baseSongInfo.source)
    }

    override fun onPreExecute() {
        super.onPreExecute()

        // Indeterminate and not cancelable (the two flags true, false), so it stays up until
        // dismissed by the code below.
        dialog = ProgressDialog.show(activity,
                applicationContext.getString(R.string.progress_save_title),
                applicationContext.getString(R.string.progress_save_content), true, false)
    }

    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun workInBackground(vararg songs: Song): Song {
        // Captured once so the UI-thread lambda below uses the same reference that was
        // null-checked.
        val act = activity
        try {
            // Only the first argument is used; an empty call throws here and takes the catch path
            // too.
            return songService.getContent(songs[0])
        } catch (e: Exception) {
            // The dialog is dismissed on the UI thread; the exception is rethrown afterwards, so
            // onSuccess does not run to dismiss it.
            act?.runOnUiThread { DialogUtil.tryDismissDialog(act, dialog) }
            throw e
        }
    }

    override fun onSuccess(song: Song) {
        super.onSuccess(song)

        try {
            try {
                // Saved through the local database service, not the source service that fetched
                // the content; a failed save is logged or displayed and no success toast appears.
                DbServiceFactory.instance.songService.saveOrUpdate(song)
                DialogUtil.displayMessageToast(activity!!, R.string.save_uspech)
            } catch (e: Exception) {
                logOrDisplay(activity, e)
            }

        } finally {
            // Runs whether or not the save succeeded, so the dialog opened in onPreExecute is
            // always closed on the success path.
            DialogUtil.tryDismissDialog(activity!!, dialog)
        }
    }
}
