/*
 * Builds ACTION_SEND intents that share a file, whether a full export, a playlist or a song, as a
 * FileProvider content URI with localized subject and body text. The share* methods start a
 * chooser over the same intent their *Intent counterparts return, and route any exception to
 * logOrDisplay. The *Intent methods return the intent for the caller to start and do not catch.
 * Every path goes through fromFile and then shareFileIntent.
 */
package eu.belvilix.zpevnik.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.StrictMode

import androidx.core.content.FileProvider

import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.IListSong
import eu.belvilix.zpevnik.bo.PlaylistContainer
import eu.belvilix.zpevnik.bo.Song

import java.io.File

object ShareUtil {
    /**
     * Content URI of the file served by the app's FileProvider.
     */
    private fun fromFile(context: Context, file: File): Uri {
        // The authority is the package name plus ".provider" and must match a provider declared
        // for the app. FileProvider throws IllegalArgumentException when the file lies outside the
        // paths configured for that provider.
        return FileProvider
            .getUriForFile(context, context.packageName+".provider", file)
    }

    private fun shareFileIntent(uri: Uri, title: String, subject: String): Intent {
        // reset the VM policy to a default one
        val builder = StrictMode.VmPolicy.Builder()
        // Every intent built here replaces the process-wide VM policy with one from an empty
        // builder, which drops any detections that were set before.
        StrictMode.setVmPolicy(builder.build())
        return Intent(Intent.ACTION_SEND).apply {
            type = "text/xml+zpevnik"
            putExtra(Intent.EXTRA_SUBJECT, subject)
            // EXTRA_TEXT receives the parameter named title, which every caller fills with body
            // text, while EXTRA_SUBJECT gets the subject.
            putExtra(Intent.EXTRA_TEXT, title)
            putExtra(Intent.EXTRA_STREAM, uri)
        }
    }

    fun shareExport(context: Context, file: File) {
        try {
            val uri = fromFile(context, file)
            val text = context.getString(R.string.export_email_text_full)
            val subject = context.getString(R.string.export_email_title)

            context.startActivity(Intent.createChooser(shareFileIntent(uri, text, subject),
                context.getString(R.string.share_song)))
        } catch (e: Exception) {
            logOrDisplay(context, e)
        }
    }

    /**
     * Same intent as shareExport, but failures from fromFile propagate to the caller.
     */
    fun shareExportIntent(context: Context, file: File) : Intent {
        val uri = fromFile(context, file)
        val text = context.getString(R.string.export_email_text_full)
        val subject = context.getString(R.string.export_email_title)
        return shareFileIntent(uri, text, subject)
    }

    fun sharePlaylist(
            context: Context, file: File, playlist: PlaylistContainer<out IListSong>) {
        try {
            context.startActivity(
                Intent.createChooser(
                    sharePlaylistIntent(context, file, playlist),
                    context.getString(R.string.share_song)
                )
            )
        } catch (e: Exception) {
            logOrDisplay(context, e)
        }

    }

    fun sharePlaylistIntent(context: Context, file: File, playlist: PlaylistContainer<out IListSong>): Intent {
        // The playlist name is formatted into the body string.
        val text = context.getString(R.string.export_playlist_email_text,
                playlist.name)
        val subject = context.getString(R.string.export_email_title)
        return shareFileIntent(fromFile(context, file), text, subject)
    }

    fun shareSong(context: Context, file: File, song: Song) {
        try {
            context.startActivity(
                Intent.createChooser(shareSongIntent(context, file, song),
                    context.getString(R.string.share_song)))
        } catch (e: Exception) {
            logOrDisplay(context, e)
        }

    }

    fun shareSongIntent(context: Context, file: File, song: Song) : Intent {
        var text: String = context.getString(R.string.export_email_text, song.name, song.authorName)
        // Building the origin URL can throw for a malformed source string. The exception is
        // swallowed here, so the body simply lacks the homesite line.
        try {
            val origin = song.origin
            if (origin != null) {
                text += context.getString(R.string.export_email_text_homesite, origin.toString())
            }
        } catch (e: Exception){
            //ignored
        }

        val subject = context.getString(R.string.export_email_title)
        return shareFileIntent(fromFile(context, file), text, subject)
    }

    /**
     * Uri.parse does no validation. If no app can handle the URL, startActivity throws and nothing
     * here catches it.
     */
    fun visitUrl(context: Context, url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        context.startActivity(browserIntent)
    }
}
