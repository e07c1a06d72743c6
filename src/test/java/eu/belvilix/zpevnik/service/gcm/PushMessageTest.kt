/*
 * Feeds a song-update push to the messaging service the way Firebase delivers it, then checks the
 * conversion on its own. The start command must run without failing. toSong must turn the flat
 * string map into a song that keeps the id, name and text, maps the source type to its enum, and
 * belongs to the current owner from the settings.
 */
package eu.belvilix.zpevnik.service.gcm

import android.content.Intent
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.KnownSourceType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    @Test
    fun songUpdateBecomesASongOfTheCurrentOwner() {
        val data = mapOf("msg_type" to "song_update", "source_id" to "12", "source_type" to "BRNKNI",
            "type" to "akordy", "name" to "Holubí dům", "text" to "[C]Zpívám")
        // a push as Firebase delivers it; not signed in, so sync is off and nothing is queued
        val intent = Intent("com.google.firebase.MESSAGING_EVENT")
        data.forEach { intent.putExtra(it.key, it.value) }
        // The test passes this step only if handling the message throws nothing.
        Robolectric.buildService(MyFirebaseMessagingService::class.java, intent).create().startCommand(0, 1)

        // The conversion is called directly on the same map, because the service's own result is
        // not exposed.
        val song = MyFirebaseMessagingService.toSong(data)
        assertEquals(listOf("12", "Holubí dům", "[C]Zpívám"), listOf(song.id, song.name, song.text))
        assertEquals(KnownSourceType.BRNKNI, song.source)
        assertEquals(ZpevnikApplication.settings.ownerId, song.ownerId)
    }
}
