/*
 * Sync task that deletes one song only from the local repository, with no server call, and then
 * reports the song to the listener.
 */
package app.sync

import android.content.Context
import app.songs2.BaseSyncTask
import app.songs2.NotificationType
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.bo.iface.ServerId

class DeleteLocalSongTask(context: Context, private val song: Song) : BaseSyncTask<ServerId>(context, NotificationType.API_DELETE) {
    @Throws(Exception::class)
    override fun run() {
        songRepository.delete(song)
        listener.onSong(song)
    }
}
