/*
 * Runs the UDP service on loopback against a port found free when the test class is built. setUp
 * stores the receive mode, the address and the port in preferences, then creates and starts the
 * service, which listens on them. tearDown destroys the service after each test. Packets are
 * handled off the test thread, so await() polls for an outcome while it feeds the main looper one
 * task at a time. Tests check the started pager intent, the saved song, the autoscroll state, and
 * how the receiver stops and survives bad input.
 */
package eu.belvilix.zpevnik.service

import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import app.database.SongDatabase
import app.database2.AppDatabase
import app.broadcast.SongDisplayer
import app.broadcast.SongReceiver
import app.settings.AppPreferences
import app.song.builder.SongBuilder
import app.tasks.SongLoadTask
import eu.belvilix.zpevnik.ZpevnikApplication
import eu.belvilix.zpevnik.bo.SongCommand
import eu.belvilix.zpevnik.lib.DisplaySongBroadcastReceiver
import eu.belvilix.zpevnik.lib.TextPager
import eu.belvilix.zpevnik.text.SongContextSettings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress

/** Songs and commands go over loopback on a free port, as set in the udp_address/udp_port settings. */
@RunWith(RobolectricTestRunner::class)
class UDPServerServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val song = SongBuilder(id = "n", name = "Na sever", authorName = "Nohavica", text = "[Ami]Jdu [C]dál").build()
    /**
     * Binding port 0 makes the system choose a free port; the socket is closed at once so the
     * service can bind that port.
     */
    private val port = DatagramSocket(0).use { it.localPort }
    private lateinit var service: ServiceController<UDPServerService>

    @Before
    fun setUp() {
        ZpevnikApplication.initialize(app)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test")
        SongDatabase.getOrCreateInstance(app).rebuildDatabase()
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("zpevnik_udp_broadcast", "broadcast_receive")
            .putString(AppPreferences.UDP_ADDRESS_KEY, "127.0.0.1").putString(AppPreferences.UDP_PORT_KEY, "$port").commit()
        // Starts the service with flags 0 and start id 1, as a first start would.
        service = Robolectric.buildService(UDPServerService::class.java).create().startCommand(0, 1)
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    /**
     * Tries up to 50 times at 100 ms, about five seconds, and returns the first non-null result.
     * The looper is stepped only after a check, so the result is seen as soon as it appears.
     */
    private fun <T> await(what: () -> T?): T {
        // one main-thread task at a time: in Robolectric the song page has no height, so its
        // autoscroll ends at the first scroll step
        repeat(50) {
            Thread.sleep(100)
            what()?.let { return it }
            shadowOf(Looper.getMainLooper()).runOneTask()
        }
        throw AssertionError("nothing arrived")
    }

    @Test
    fun songSentIsSavedAndOpened() {
        UDPServerService.sendSong(app, song)
        val intent = await { shadowOf(app).nextStartedActivity }
        assertEquals(TextPager::class.java.name, intent.component!!.className)
        // The started pager intent carries the broadcast flag set to true, and the song text is
        // already saved in the database.
        assertTrue(intent.getBooleanExtra(DisplaySongBroadcastReceiver.broadcastKey, false))
        assertEquals("[Ami]Jdu [C]dál", AppDatabase.getInstance().songDao.findById(song).text)
    }

    @Test
    fun autoscrollCommandStartsTheShownSong() {
        ZpevnikApplication.settings.toggleHacked()
        AppDatabase.getInstance().songDao.upsert(song)
        val intent = SongLoadTask.createIntent(app, SongContextSettings.singletonSong(song), true)
        val pager = Robolectric.buildActivity(TextPager::class.java, intent).setup().get()
        UDPServerService.sendCommand(app, SongCommand.autoScroll(song))
        // takeIf turns false into null, so await keeps polling until autoscroll has started.
        await { pager.pageAdapter.currentFragment!!.isAutoScrolling.takeIf { it } }
    }

    @Test
    fun aReceiverStoppedBeforeItRunsEndsAndFreesThePort() {
        val free = DatagramSocket(0).use { it.localPort }
        val receiver = SongReceiver(SongDisplayer(app, false), free) { false }
        // Stopped before start, the thread must still end within one second. Binding the same port
        // afterwards would fail if the receiver still held it, so the bind proves the port was
        // released.
        receiver.stopReceiving()
        receiver.start()
        receiver.join(1000)
        assertFalse(receiver.isAlive)
        DatagramSocket(free).close()
    }

    @Test
    fun malformedPacketIsIgnored() {
        // The truncated JSON arrives first; the valid song sent after it must still open a page,
        // so a bad packet does not stop the receiver.
        DatagramSocket().use { it.send(DatagramPacket("{\"name\": [".toByteArray(), 10, InetAddress.getByName("127.0.0.1"), port)) }
        UDPServerService.sendSong(app, song)
        await { shadowOf(app).nextStartedActivity }
    }
}
