/*
 * Tests the sync service against a local ApiServer on a free port, whose URL is written into
 * preferences before each test along with a rebuilt database. Export calls only enqueue a job,
 * which Robolectric records without running. handle() therefore creates the service and calls
 * onHandleWork with the intent the job would carry. Outcomes are read from the notification posted
 * under SyncService.jobId and from the database. Tests that expect a transfer first set a
 * long-term token issued by the server.
 */
package eu.belvilix.zpevnik.service

import android.app.Activity
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.widget.TextView
import androidx.core.app.JobIntentService
import androidx.recyclerview.widget.RecyclerView
import app.database.SongDatabase
import app.loader.PublicPlaylistLoader
import app.loader.ResultLoader
import app.database2.AppDatabase
import app.database2.song
import app.settings.AppPreferences
import app.settings.IntentKeys
import eu.belvilix.zpevnik.AbstractActivity
import eu.belvilix.zpevnik.R
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.ImmutablePlaylist
import eu.belvilix.zpevnik.bo.Owner
import eu.belvilix.zpevnik.bo.PublicPlaylist
import eu.belvilix.zpevnik.lib.PublicPlaylistSongsActivity
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import server.ApiServer

@RunWith(RobolectricTestRunner::class)
class SyncServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer
    private val db get() = AppDatabase.getInstance()

    @Before
    fun setUp() {
        // Port 0 lets the system choose a free port, and server.url() then carries it.
        server = ApiServer.start(0)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(AppPreferences.API_URL_KEY, server.url()).commit()
        SongDatabase.getOrCreateInstance(app).rebuildDatabase()
        // JobIntentService keeps the scheduler of the test that enqueued first; start from this one's
        ReflectionHelpers.getStaticField<MutableMap<*, *>>(JobIntentService::class.java, "sClassWorkEnqueuer").clear()
    }

    @After
    fun stopServer() = server.stop()

    /** Runs what the job scheduler would hand to the service (Robolectric keeps the job, not its work). */
    private fun handle(intent: Intent) {
        val service = Robolectric.buildService(SyncService::class.java).create().get()
        // onHandleWork is protected, so it is called by reflection with the intent type named
        // explicitly.
        ReflectionHelpers.callInstanceMethod<Any>(service, "onHandleWork", ClassParameter.from(Intent::class.java, intent))
    }

    private fun notification(): android.app.Notification =
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).getNotification(SyncService.jobId)

    private fun pendingJobs() = app.getSystemService(JobScheduler::class.java).allPendingJobs

    @Test
    fun aLocalSongAndPlaylistGoToTheServerAndComeBackIntoAnEmptyDatabase() {
        ZpevnikApplication.settings.longtermToken = server.issueLongtermToken()
        db.songDao.upsert(song("1"))
        val playlist = ImmutablePlaylist("p1", -1, null, "Táborák")
        db.playlistDao.insert(playlist)
        db.playlistDao.addSongs(listOf(song("1")), playlist)

        SyncService.exportLibrary(app)
        // Exactly one pending job with the service's id shows that exportLibrary queued work
        // instead of running it.
        assertEquals(SyncService.jobId, pendingJobs().single().id)
        handle(Intent(SyncService.exportApiAction))
        // Two items were exported: the song and the playlist that holds it.
        assertEquals("Exportováno položek: 2", shadowOf(notification()).contentText)

        // Emptying the database again means the import below can only restore what the server
        // kept.
        SongDatabase.getOrCreateInstance(app).rebuildDatabase()
        handle(Intent(SyncService.importApiAction).putExtra(IntentKeys.userIdExtra, Owner(ApiServer.OWNER_ID)))
        assertEquals("Importováno položek: 2", shadowOf(notification()).contentText)
        val imported = db.playlistDao.getAllFullyLoaded().single()
        assertEquals("Táborák", imported.name)
        assertEquals(listOf("[C]la la"), imported.songs.map { it.text })
    }

    @Test
    fun aPlaylistDeletedHereIsDeletedOnTheServer() {
        ZpevnikApplication.settings.longtermToken = server.issueLongtermToken()
        val playlist = ImmutablePlaylist("p1", -1, null, "Táborák")
        db.playlistDao.insert(playlist)
        // Exports first so the server knows the playlist; after the local delete and the delete
        // request, the import must find nothing left on the server.
        handle(Intent(SyncService.exportApiAction))
        db.playlistDao.deletePlaylist(playlist)
        handle(Intent(SyncService.exportDeleteSinglePlaylistAction).putExtra(IntentKeys.playlistExtra, playlist))
        handle(Intent(SyncService.importApiAction).putExtra(IntentKeys.userIdExtra, Owner(ApiServer.OWNER_ID)))
        assertEquals(emptyList<Any>(), db.playlistDao.getAllFullyLoaded())
    }

    @Test
    fun withoutLoginNothingIsQueued() {
        // No token is set in this test, so both export calls must leave the scheduler empty.
        db.songDao.upsert(song("1"))
        SyncService.exportLibrary(app)
        SyncService.exportSong(app, song("1"))
        assertTrue(pendingJobs().isEmpty())
    }

    @Test
    fun aServerErrorEndsInTheErrorNotification() {
        ZpevnikApplication.settings.longtermToken = server.issueLongtermToken()
        // No playlist exists on the server under this id, which drives the service into its error
        // notification.
        handle(Intent(SyncService.downloadSinglePlaylistAction).putExtra(IntentKeys.playlistServerIdExtra, "missing"))
        assertEquals("Chyba při importu", shadowOf(notification()).contentTitle)
    }

    @Test
    fun publicPlaylistsComeFromTheServerAndOneOpensWithItsSongs() {
        ZpevnikApplication.settings.longtermToken = server.issueLongtermToken()
        // The nested playlist object holds the playlist header and its songs; the outer object
        // adds the public id and the author.
        server.addPublicPlaylist(JsonParser.parseString("""{"id":"7","author":"Jan","playlist":{"playlist":{"id":"p","name":"Vánoce"},
            "songs":[{"id":"1","name":"Tichá noc","text":"[C]la","type":"AKORDY","source":"local"}]}}""").asJsonObject)
        // The listener does nothing because loadInBackground is called directly and its result is
        // read from the return value.
        val loader = PublicPlaylistLoader(app, object : ResultLoader.ResultListener<Iterator<PublicPlaylist>> {
            override fun onSuccess(result: Iterator<PublicPlaylist>?) {}
            override fun onError(throwable: Throwable) {}
        })
        // next() takes the first public playlist the server returns, the one added above.
        val publicPlaylist = loader.loadInBackground().result!!.next()
        assertEquals("Jan" to "Vánoce", publicPlaylist.author to publicPlaylist.playlist.name)
        // the list of public playlists opens one so
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        AbstractActivity.openPublicPlaylist(host, publicPlaylist)
        val screen = Robolectric.buildActivity(PublicPlaylistSongsActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Measuring and laying out the list lets RecyclerView create its row views; without a
        // layout getChildAt(0) would return null.
        val songs = screen.findViewById<RecyclerView>(R.id.songs).apply { measure(0, 0); layout(0, 0, 1000, 2000) }
        assertEquals("Tichá noc", songs.getChildAt(0).findViewById<TextView>(R.id.song_row).text.toString())
    }
}
