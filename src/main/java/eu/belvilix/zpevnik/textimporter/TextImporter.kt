/*
 * Turns plain song text into a Song and hands it to a SyncListener. start runs importOnly through
 * startListener, and importOnly builds the song through the song getter, then reports either the
 * result or any thrown Exception to the listener.
 */
package eu.belvilix.zpevnik.textimporter

import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId
import eu.belvilix.zpevnik.builder.parsePlainContent
import eu.belvilix.zpevnik.builder.song
import eu.belvilix.zpevnik.sync.startListener
import eu.belvilix.zpevnik.sync.SyncListener
import eu.belvilix.zpevnik.util.TextUtil

class TextImporter(
        val listener: SyncListener<ServerId>,
        val content: String,
        val filePath: String? = null) {

    fun doImport(content: String, filePath: String? = null): Song =
            song {
                // A file path gives an id taken from its basename; with no path, the id is set to
                // null.
                filePath?.let { TextUtil.createId(TextUtil.basename(it)) }.let { id = it }
            }.parsePlainContent(content).buildFull()

    /**
     * Parses content again on every read, because nothing is cached.
     */
    val song: Song
        get() = doImport(content, filePath)

    fun importOnly() {
        try {
            listener.onSong(song)
        } catch (e: Exception) {
            listener.onException(e)
        }
    }

    fun start() {
        startListener(listener) { importOnly() }
    }
}
