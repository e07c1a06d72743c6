/*
 * Checks the application Robolectric creates: it is a ZpevnikApplication, runs as the free edition
 * that cannot save songs, and opens its song database at the version SongDatabase declares.
 */
package eu.belvilix.zpevnik

import app.database.SongDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ZpevnikApplicationTest {
    @Test
    fun startsAsTheFreeEditionWithItsDatabaseOpen() {
        assertTrue(RuntimeEnvironment.getApplication() is ZpevnikApplication)
        assertFalse(ZpevnikApplication.isPlusVersion())
        assertFalse(ZpevnikApplication.canSaveSongs())
        assertEquals(SongDatabase.version, SongDatabase.getInstance(RuntimeEnvironment.getApplication()).readableDatabase.version)
    }
}
