package eu.belvilix.zpevnik.service

import android.net.Uri

/**
 * The other (free) edition's provider of playlist-to-song rows; the import reads only its address.
 */
object PlaylistToSongContentProvider {
    val contentUri: Uri = Uri.parse("content://eu.belvilix.zpevnik.service.PlaylistToSongContentProvider")
}
