/*
 * Imports song data from XML input streams and then switches the database to the configured owner.
 * workInBackground parses each stream with one parser from makeXmlParser, whose listener chain
 * handles the parsed data, and closes each stream after it is parsed. On a parse failure it closes
 * that stream and every later one, shows an error notification and rethrows; the owner swap runs
 * only after all streams are parsed. Success shows a finish notification whose count is the number
 * of streams.
 */
package eu.belvilix.zpevnik.task

import android.content.Context

import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.progress.ProgressInfo
import eu.belvilix.zpevnik.service.db.bo.DbServiceFactory
import eu.belvilix.zpevnik.util.NotificationUtil
import eu.belvilix.zpevnik.util.safeMessage

import java.io.IOException
import java.io.InputStream

class ZpevnikFileImportTask(context: AbstractActivity) : AbstractAsyncTask<InputStream, Int>(context) {
    /** id notifikace  */
    private val notificationId: Int

    init {
        val random = Math.random()
        // Math.random() is in [0, 1), so the id falls in 0..1999, e.g. 0.4567 gives 913; it is
        // fixed for the life of this task.
        notificationId = (2000 * random).toInt()
    }

    /** registruje exception notifikaci  */
    private fun displayExceptionNotification(context: Context, e: Exception) {
        val title = context.getString(R.string.notification_import_error_title)
        val body = context.getString(R.string.notification_import_error_body, e.safeMessage)
        val notificationBuilder = NotificationUtil.getNotification(context, title, body)
        notificationBuilder
                .setOngoing(false)
                .setPriority(-1)
        // The exception itself is passed along with the notification, with its safeMessage shown
        // in the body.
        NotificationUtil.displaySyncNotification(context, notificationBuilder, notificationId, e)
    }

    /** registruje finish notifikaci  */
    private fun finishNotification(info: ProgressInfo, context: Context, successInt: Int) {
        val title = context.getString(R.string.notification_finish_title_import_file)
        val body = context.getString(R.string.notification_finish_text_import_file, successInt)
        val notificationBuilder = NotificationUtil.getNotification(context, title, body)
        notificationBuilder
                .setOngoing(false)
                .setPriority(0)
        notificationBuilder.setProgress(100, 100, false)
        NotificationUtil.displaySyncNotification(context, notificationBuilder, notificationId)
    }

    /**
     * Registruje notifikaci.
     *
     * @param info progress informace
     * @param context aplikační context
     * @param song která je právě importovaná
     */
    private fun updateNotification(info: ProgressInfo, context: Context, song: Song) {
        val title = context.getString(R.string.notification_update_title_import_file, song.name, song.authorName, info.value)
        val body = context.getString(R.string.notification_update_text_import_file, song.name, song.authorName, info.value)
        val notificationBuilder = NotificationUtil.getNotification(context, title, body)
        notificationBuilder
                .setOngoing(true)
                .setPriority(-1)
        // Unlike finishNotification no progress bar is set; the percentage appears only in the
        // title and body text.
        NotificationUtil.displaySyncNotification(context, notificationBuilder, notificationId)
    }

    @Throws(Exception::class)
    protected override fun workInBackground(vararg files: InputStream): Int {
        // One parser, and so one listener chain, serves all streams.
        val parser = makeXmlParser(applicationContext)
        for (file in files) {
            try {
                parser.parse(file)
            } catch (e: Exception) {
                // Closes the failing stream and all that follow, e.g. a failure at index 1 of 3
                // closes streams 1 and 2; earlier ones were closed after parsing. Close errors are
                // only logged so the parse error is the one rethrown.
                for (rest in files.drop(files.indexOf(file))) {
                    try { rest.close() } catch (ce: IOException) { ZpevnikApplication.logException(ce) }
                }
                onTaskException(e)
                throw e
            }

            try {
                // A failed close is logged and does not stop the import.
                file.close()
            } catch (e: IOException) {
                ZpevnikApplication.logException(e)
            }

        }

        try {
            val servicesDb = DbServiceFactory.instance
            val ownerService = servicesDb.ownerService
            // Runs once after all streams are parsed; a failure here also gets the error
            // notification before being rethrown.
            ownerService.swapToOwner(ZpevnikApplication.settings.ownerId)
        } catch (e: Exception) {
            onTaskException(e)
            throw e
        }

        // Counts input streams, not songs, so a file with many songs adds 1.
        return files.size
    }

    /**
     * Declared without override, so this takes Exception as a separate overload of the base
     * handler, reached by the explicit calls in workInBackground; it adds the error notification
     * after the base handling.
     */
    protected fun onTaskException(exception: Exception) {
        super.onTaskException(exception)
        displayExceptionNotification(applicationContext, exception)
    }

    override fun onSuccess(successObject: Int) {
        super.onSuccess(successObject)
        finishNotification(ProgressInfo(successObject, "", false), applicationContext, successObject)
    }

    override fun update(progress: ProgressInfo) {
        super.update(progress)
        // Casts contextObject to Song, so each progress update sent to this task must carry the
        // song being imported.
        updateNotification(progress, applicationContext, progress.contextObject as Song)
    }
}
