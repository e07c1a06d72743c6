/*
 * Dispatches incoming push messages by their "msg_type" entry: song updates and deletions turn the
 * payload into a song for the sync service, and playlist updates download one playlist by its "id"
 * entry. Messages with any other or no type are ignored.
 */
package eu.belvilix.zpevnik.service.gcm

import app.song.builder.SongBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.Song
import eu.belvilix.zpevnik.service.SyncService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService: FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // A null message throws here before any type is read.
        val data = remoteMessage!!.data

        val type = data["msg_type"]

        if ("song_update" == type) {
            SyncService.importSong(applicationContext, toSong(data))
        } else if ("playlist_update" == type) {
            // Throws if the payload lacks an "id" entry.
            SyncService.downloadSinglePlaylist(applicationContext, data["id"]!!)
        } else if ("song_delete" == type) {
            SyncService.importDeleteSong(applicationContext, toSong(data))
        }
    }

    companion object {
        /**
         * The whole payload map becomes the song, owned by the current owner from settings.
         */
        fun toSong(data: Map<String, String>): Song {
            return SongBuilder().fromMap(data, ZpevnikApplication.settings.ownerId).build()
        }
    }
}
