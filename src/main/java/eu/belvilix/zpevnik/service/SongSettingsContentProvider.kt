package eu.belvilix.zpevnik.service

import android.net.Uri

/**
 * The other (free) edition's provider of song settings rows; the import reads only its address.
 */
object SongSettingsContentProvider {
    val contentUri: Uri = Uri.parse("content://eu.belvilix.zpevnik.service.SongSettingsContentProvider")
}
