/*
 * Fetches a song's full details from the service for its source, then saves the result in the
 * database and shows a toast, with a blocking progress dialog open while this runs. The dialog is
 * opened in onPreExecute and closed either after the save or, when the fetch fails, from the
 * background thread through runOnUiThread.
 */
package app.tasks

import android.app.ProgressDialog
import app.database2.AppDatabase
import app.settings.ErrorDialogHelper
import app.settings.reportException
import app.songs2.SongService
import app.songs2.SongSource
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Song
import java.io.IOException
import java.text.ParseException

/**
 * AsyncTask for saving song in background.
 */
class SongSaveTask(context: AbstractActivity,
                   baseSongInfo: Song) : ActivityTask<Song, Song>(context) {

    private var progressDialog: ProgressDialog? = null

    private val song: Song
    private val service: SongService

    init {
        song = baseSongInfo
        // A source without a factory or service fails construction, so the task never runs.
        service = SongSource.factoryFor(song.source)?.songService
            ?: throw IllegalStateException("service not found ${song.source}")
    }

    /**
     * Runs on the UI thread. A failed upsert is reported in place of the toast, and the finally
     * block closes the dialog either way.
     */
    override fun notifyResult(updatedSong: Song) {
        super.notifyResult(updatedSong)

        try {
            try {
                AppDatabase.getInstance().songDao.upsert(updatedSong)
                ErrorDialogHelper.showFormattedToast(activity!!, R.string.save_uspech)
            } catch (e: Exception) {
                reportException(activity, e)
            }

        } finally {
            ErrorDialogHelper.dismissDialogSafely(activity!!, progressDialog)
        }
    }

    override fun onPreExecute() {
        super.onPreExecute()

        // Indeterminate and not cancelable by the user. Dismissed by notifyResult, or by runTask
        // when fetching fails.
        progressDialog = ProgressDialog.show(activity,
                context.getString(R.string.progress_save_title),
                context.getString(R.string.progress_save_content),
                true, false)
    }

    @Throws(IOException::class, ParseException::class, org.json.simple.parser.ParseException::class)
    override fun runTask(vararg params: Song): Song {
        try {
            return service.fetchDetails(params[0])
        } catch (e: Exception) {
            activity?.let { a -> a.runOnUiThread { ErrorDialogHelper.dismissDialogSafely(a, progressDialog) } }
            // Rethrown so doInBackground records it and onPostExecute calls notifyError.
            throw e
        }
    }
}
