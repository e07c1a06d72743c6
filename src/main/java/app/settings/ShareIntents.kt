/*
 * Builds Android intents for sharing exported song, playlist and full-library files, and for
 * viewing a URL. Every share intent goes through buildShareIntent, which attaches a FileProvider
 * content URI for the file, a subject and body text from string resources, and the type
 * text/xml+zpevnik. Only shareSong and openUrl start an activity; only shareSong catches
 * exceptions, passing them to reportExceptionIfActivity.
 */
package app.settings

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.StrictMode

import androidx.core.content.FileProvider

import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.bo.Playlist
import eu.belvilix.zpevnik.bo.Song

import java.io.File

object ShareIntents {

    /**
     * The authority is packageName + ".provider". FileProvider throws IllegalArgumentException for
     * a file outside the paths configured for that provider.
     */
    private fun providerUriFor(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context, context.packageName + ".provider", file)
    }

    private fun buildShareIntent(uri: Uri, text: String, subject: String): Intent {
        // A builder with no detect calls yields a policy that detects nothing. Setting it replaces
        // the process-wide VM policy on every share.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/xml+zpevnik"
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        return intent
    }

    fun createFullShareIntent(context: Context, file: File): Intent {
        val uri = providerUriFor(context, file)
        val text = context.getString(R.string.export_email_text_full)
        val subject = context.getString(R.string.export_email_title)
        return buildShareIntent(uri, text, subject)
    }

    fun createPlaylistShareIntent(context: Context, file: File, playlist: Playlist): Intent {
        val text = context.getString(R.string.export_playlist_email_text, playlist.name)
        val subject = context.getString(R.string.export_email_title)
        return buildShareIntent(providerUriFor(context, file), text, subject)
    }

    fun shareSong(context: Context, file: File, song: Song) {
        try {
            context.startActivity(
                Intent.createChooser(
                    createSongShareIntent(context, file, song),
                    context.getString(R.string.share_song)
                )
            )
        } catch (e: Exception) {
            reportExceptionIfActivity(context, e)
        }
    }

    /**
     * The homepage line is appended only when getSongUrl returns non-null. If that lookup throws,
     * the text keeps just the name and author line.
     */
    fun createSongShareIntent(context: Context, file: File, song: Song): Intent {
        var text = context.getString(R.string.export_email_text, song.name, song.authorName)
        try {
            val songUrl = song.getSongUrl()
            songUrl?.let {
                text += context.getString(R.string.export_email_text_homesite, it.toString())
            }
        } catch (e: Exception) {
        }

        val subject = context.getString(R.string.export_email_title)
        return buildShareIntent(providerUriFor(context, file), text, subject)
    }


    /**
     * No exception handling here, so an ActivityNotFoundException reaches the caller when no app
     * can open the URL.
     */
    fun openUrl(context: Context, url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        context.startActivity(intent)
    }

}
